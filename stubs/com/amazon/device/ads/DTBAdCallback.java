// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): the bid request
// callback. Not the real SDK.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
