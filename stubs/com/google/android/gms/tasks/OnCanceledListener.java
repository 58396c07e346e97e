// Stand-in for the Google Play services Tasks API (OnCanceledListener). Not the real library.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
