// Stand-in for the AppLovin MAX SDK (ad mediation): the waterfall behind a load. Not the real SDK.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    String getName();

    String getTestName();

    long getLatencyMillis();

    List<MaxNetworkResponseInfo> getNetworkResponses();
}
