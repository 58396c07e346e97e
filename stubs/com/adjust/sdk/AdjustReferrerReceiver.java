// Stand-in for the Adjust SDK's AdjustReferrerReceiver (attribution service): hands the install
// broadcast's "referrer" extra to the Adjust stand-in. Not the real SDK.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Adjust.referrerReceived(intent.getStringExtra("referrer"));
    }
}
