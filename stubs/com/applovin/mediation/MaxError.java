// Stand-in for the AppLovin MAX SDK (ad mediation): a load or display error (toString() gives the
// message). Not the real SDK.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
