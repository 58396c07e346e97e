// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): the bid a request
// got, for the sizes it asked for. Not the real SDK.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;

    DTBAdResponse(List<DTBAdSize> sizes) {
        this.sizes = sizes;
    }

    @Override
    public String toString() {
        return "DTBAdResponse " + sizes;
    }
}
