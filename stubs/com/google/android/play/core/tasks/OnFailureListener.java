// Stand-in for the old Play Core library's tasks.OnFailureListener. Not the real library.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
