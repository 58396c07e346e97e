// Stand-in for Play Core's InstallStateUpdatedListener. Not the real library.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
