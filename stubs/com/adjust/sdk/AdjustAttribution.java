// Stand-in for the Adjust SDK's AdjustAttribution (attribution service). Not the real SDK.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
}
