// Stand-in for the PlayOn / Odeeo SDK (audio logo ads): what one shown ad earned. Not the real SDK.
package com.playon.bridge;

public class ImpressionData {
    private final AdUnit.AdUnitType adType;
    private final String placementId;
    private final String sessionId;
    private final double revenue;
    private final String country;

    ImpressionData(AdUnit.AdUnitType adType, String placementId, String sessionId, double revenue,
            String country) {
        this.adType = adType;
        this.placementId = placementId;
        this.sessionId = sessionId;
        this.revenue = revenue;
        this.country = country;
    }

    public AdUnit.AdUnitType getAdType() {
        return adType;
    }

    public String getPlacementID() {
        return placementId;
    }

    public String getSessionID() {
        return sessionId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCountry() {
        return country;
    }
}
