// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): the mediation
// networks. Not the real SDK.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
