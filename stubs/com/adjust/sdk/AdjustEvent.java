// Stand-in for the Adjust SDK's AdjustEvent (attribution service): keeps the token, revenue and
// parameters it is given. Not the real SDK.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters print in the order first added; adding a key again replaces its value in place, and
 * revenue and currency print as null until set.
 */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " revenue=" + revenue + " " + currency
                + " partner=" + partnerParameters + " callback=" + callbackParameters;
    }
}
