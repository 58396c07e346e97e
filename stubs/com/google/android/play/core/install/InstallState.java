// Stand-in for Play Core's InstallState: the install status handed to update listeners.
// Not the real library.
package com.google.android.play.core.install;

public class InstallState {
    private final int installStatus;

    /**
     * Carries only the status; the real InstallState also reports download progress and an error
     * code.
     */
    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
