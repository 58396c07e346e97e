/*
 * Models one ad unit. Its identity (sequence, name, the mediation and PS ad-type codes, tracking
 * strings) is fixed at construction, and its runtime state is updated by callers as a load is
 * requested, completes, is shown or is retried. Time fields store PSUtil.getCurrentTimestamp()
 * values, and the elapsed-time getters subtract them from the current timestamp, so each setter
 * must run before its getter gives a meaningful span. getJSONObject and createFromJSONStr convert
 * a unit to and from JSON.
 */
package in.mellavo.admon.src.model;

import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import org.json.JSONObject;

public class AdUnit {

    private int sequence;
    private String name;
    private int mediationAdType;
    private int psAdType;
    private String adUnitId;
    private String trackP;
    private String trackG;
    private String trackC;

    private long adRequestTime = 0; // Time at the time of ad requested
    private long adLoadTime = 0; // Time at the ad loaded
    private int retryAttempt = 0;
    private long lastLoadTime = 0;
    private long lastViewTime = 0;
    private int requestCount = 0; // number of times a load attempt was made

    private double cpm = 0.0;
    /**
     * CPM bounds are kept as strings that start at "0.0" and are copied unchanged into the JSON.
     */
    private String cpmCeil = "0.0";
    private String cpmFloor = "0.0";
    private boolean loadInProgress = false;
    private boolean isBannerLoaded = false;

    /**
     * Used only by createFromJSONStr as a fallback. Such a unit has a null name and id, a sequence
     * and type codes of 0, and CPM bounds of "0.0".
     */
    private AdUnit() {}
    public AdUnit(int sequence, String name, int mediationAdType, String adUnitId, String trackP, String trackG, int psAdType) {
        this.sequence = sequence;
        this.name = name;
        this.mediationAdType = mediationAdType;
        this.adUnitId = adUnitId;
        this.trackP = trackP;
        this.trackG = trackG;
        this.psAdType = psAdType;
    }

    public double getCpm() {
        return this.cpm;
    }
    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getName() {
        return this.name;
    }

    public int getMediationAdType() {
        return this.mediationAdType;
    }

    public int getPsAdType() {
        return this.psAdType;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public String getTrackG() {
        return this.trackG;
    }

    public String getTrackP() {
        return this.trackP;
    }

    public String getTrackC() {
        return this.trackC;
    }

    public void setAdUnitId(String val) {
        this.adUnitId = val;
    }

    public void setTrackC(String val) {
        this.trackC = val;
    }

    public void setAdRequestTime() {
        this.adRequestTime = PSUtil.getCurrentTimestamp();
    }

    public long getAdRequestTime() {
        return this.adRequestTime;
    }

    public void setAdLoadTime() {
        this.adLoadTime = PSUtil.getCurrentTimestamp();
    }

    public long getAdLoadTime() {
        return this.adLoadTime;
    }

    public int getRetryAttempt() {
        return this.retryAttempt;
    }

    public void incRetryAttempt() {
        this.retryAttempt++;
    }

    public void resetRetryAttempt() {
        this.retryAttempt = 0;
    }

    /**
     * Measured from setAdRequestTime. If that was never called, the stored value is 0 and the
     * result equals the full current timestamp.
     */
    public long getAdTimeToLoad() {
        return PSUtil.getCurrentTimestamp() - this.adRequestTime;
    }

    /**
     * Same pattern, measured from setAdLoadTime; unlike getTimeFromLastLoad, there is no guard for
     * a zero start time.
     */
    public long getAdTimeToShow() {
        return PSUtil.getCurrentTimestamp() - this.adLoadTime;
    }

    public void setLastLoadTime() {
        this.lastLoadTime = PSUtil.getCurrentTimestamp();
    }

    /**
     * Returns 0 when no load was ever recorded, so 0 covers both "never loaded" and "loaded at
     * this very timestamp".
     */
    public long getTimeFromLastLoad() {
        if (this.lastLoadTime == 0) {
            return 0;
        } else {
            return PSUtil.getCurrentTimestamp() - this.lastLoadTime;
        }
    }

    public void setLastViewTime() {
        this.lastViewTime = PSUtil.getCurrentTimestamp();
    }

    /**
     * Despite its name, returns the time elapsed since setLastViewTime rather than the stored
     * time, and returns 0 if no view was recorded.
     */
    public long getLastViewTime() {
        if (this.lastViewTime == 0) {
            return 0;
        } else {
            return PSUtil.getCurrentTimestamp() - this.lastViewTime;
        }
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void incRequestCount() {
        this.requestCount++;
    }

    public void setCpmCeil(String cpm) {
        this.cpmCeil = cpm;
    }

    public String getCpmCeil() {
        return this.cpmCeil;
    }

    public void setCpmFloor(String cpm) {
        this.cpmFloor = cpm;
    }

    public String getCpmFloor() {
        return this.cpmFloor;
    }

    public void setLoadInProgress(boolean loadVal) {
        this.loadInProgress = loadVal;
    }

    public boolean getLoadInProgress() {
        return this.loadInProgress;
    }

    public void setBannerLoaded(boolean val) { this.isBannerLoaded = val; }

    public boolean getBannerLoaded() {
        return this.isBannerLoaded;
    }

    /**
     * Builds a new JSONObject on each call. A NaN or infinite cpm makes put throw JSONException,
     * which is caught and logged, so bannerLoaded, cpmCeil, cpmFloor and loadInProgress are then
     * missing from the returned object.
     */
    public JSONObject getJSONObject() {
        JSONObject adUnitObj = new JSONObject();
        try {
            adUnitObj.put("sequence", sequence);
            adUnitObj.put("name", name);

            adUnitObj.put("mediationAdType", mediationAdType);
            adUnitObj.put("adUnitId", adUnitId);

            adUnitObj.put("trackP", trackP);
            adUnitObj.put("trackG", trackG);
            adUnitObj.put("trackC", trackC);
            adUnitObj.put("psAdType", psAdType);
            adUnitObj.put("cpm", cpm);
            adUnitObj.put("bannerLoaded", isBannerLoaded);
            adUnitObj.put("cpmCeil", cpmCeil);
            adUnitObj.put("cpmFloor", cpmFloor);
            adUnitObj.put("loadInProgress", loadInProgress);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return adUnitObj;
    }

    /**
     * Never returns null: a null string or any parse failure yields the empty unit from the
     * private constructor, so a null check cannot detect a failed parse.
     */
    public static AdUnit createFromJSONStr(String adUnitStr) {
        if (adUnitStr == null) {
            return (new AdUnit());
        }

        try {
            JSONObject adUnitObj = new JSONObject(adUnitStr);
            // Seven keys are required; trackC is left out of the JSON while it is null. A missing
            // or wrongly typed key jumps to the catch and returns an empty unit. Runtime state
            // such as cpm is never restored from the JSON.
            int sequence = adUnitObj.getInt("sequence");
            String name = adUnitObj.getString("name");
            int mediationAdType = adUnitObj.getInt("mediationAdType");
            int psAdType = adUnitObj.getInt("psAdType");
            String adUnitId = adUnitObj.getString("adUnitId");
            String trackP = adUnitObj.getString("trackP");
            String trackG = adUnitObj.getString("trackG");
            String trackC = adUnitObj.optString("trackC", null);
            AdUnit adUnit = new AdUnit(sequence, name, mediationAdType, adUnitId, trackP, trackG, psAdType);
            // trackC is assigned directly because the constructor has no parameter for it.
            adUnit.trackC = trackC;

            return adUnit;
        } catch (Exception e) {
            Log.e("2248Tiles", "ads log: Exception when parsing json string:" + e.toString());
            Analytics.logException(e);
            return (new AdUnit());
        }
    }
}
