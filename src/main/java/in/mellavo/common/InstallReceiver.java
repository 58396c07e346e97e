/*
 * Passes the install broadcast to Adjust's referrer receiver so its SDK can record the referrer,
 * logging and reporting any exception instead of letting it escape onReceive.
 */
package in.mellavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try{
      new AdjustReferrerReceiver().onReceive(context, intent);
    }
    catch (Exception err) {
		Log.i("2248Tiles","Failed to send install tracking to Adjust");
		Analytics.logException(err);
    }
  }
}
