// Stand-in for the Google Play services Tasks API (OnSuccessListener). Not the real library.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
