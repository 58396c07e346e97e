// Stand-in for Play Core's AppUpdateInfo: what the store said about an update when asked.
// Not the real library.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int availableVersionCode;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int availableVersionCode, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        // updateType is ignored here, so both types are allowed whenever an update is offered; the
        // real library answers per type.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    public int installStatus() {
        return installStatus;
    }
}
