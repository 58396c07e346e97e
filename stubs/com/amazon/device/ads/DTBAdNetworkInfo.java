// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): names the
// mediation network the bids are for. Not the real SDK.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
    }
}
