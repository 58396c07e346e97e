// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): a bid request;
// loadAd answers onSuccess on the main looper. Not the real SDK.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes;

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    /**
     * Always succeeds here without a network request, unlike the APS SDK, where a bid request can
     * fail.
     */
    public void loadAd(DTBAdCallback callback) {
        DTBAdResponse response = new DTBAdResponse(sizes);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
    }
}
