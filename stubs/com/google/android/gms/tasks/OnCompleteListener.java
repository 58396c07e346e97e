// Stand-in for the Google Play services Tasks API (OnCompleteListener). Not the real library.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
