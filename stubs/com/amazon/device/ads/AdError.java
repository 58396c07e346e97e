// Stand-in for the Amazon Publisher Services (APS) SDK (header bidding for MAX): a bid request
// error (never produced by this stand-in). Not the real SDK.
package com.amazon.device.ads;

public class AdError {
}
