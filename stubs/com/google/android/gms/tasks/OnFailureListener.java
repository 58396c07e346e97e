// Stand-in for the Google Play services Tasks API (OnFailureListener). Not the real library.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
