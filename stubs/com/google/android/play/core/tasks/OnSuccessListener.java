// Stand-in for the old Play Core library's tasks.OnSuccessListener. Not the real library.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
