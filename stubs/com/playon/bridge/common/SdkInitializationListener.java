// Stand-in for the PlayOn / Odeeo SDK (audio logo ads): the initialization listener. Not the real
// SDK.
package com.playon.bridge.common;

public interface SdkInitializationListener {
    void onInitializationFinished();

    void onInitializationFailed(int errorCode, String error);
}
