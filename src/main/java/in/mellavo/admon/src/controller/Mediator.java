/*
 * Keeps the shared, mutable state for ad mediation: the current screen and puzzle info, per-user
 * caching and reload switches, retry counts, rewarded multipliers, colon-separated placement
 * lists, memory-tracking settings and the two host activities. Each value is written and read
 * through a plain setter and getter pair with no validation, so callers always see the last value
 * stored. It also defines the constants that name the ad formats and pair each one with a numeric
 * code for the mediation layer and one for the PS layer. Both the class and its constructor are
 * package-private, so only code in the controller package can create one.
 */
package in.mellavo.admon.src.controller;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;

import java.util.Objects;

class Mediator {

    public static final String FLUTTER_ROUTE_NAME = "mediation";
    /**
     * Interstitial, banner and rewarded each get a string name, a mediation code and a PS code,
     * and the two codes match (1, 2, 3); the Flutter banner has only a PS code, 4.
     */
    public static final String INTERSTITIAL = "INTERSTITIAL";
    public static final int MEDIATION_AD_TYPE_INTERSTITIAL = 1;
    public static final int PS_AD_TYPE_INTERSTITIAL = 1;

    public static final String RV_BACKFILL = "RV_BACKFILL";

    public static final String BANNER = "BANNER";
    public static final String BANNER_FLUTTER = "BANNER_FLUTTER";
    public static final int MEDIATION_AD_TYPE_BANNER = 2;
    public static final int PS_AD_TYPE_BANNER = 2;
    public static final int PS_AD_TYPE_BANNER_FLUTTER = 4;

    public static final String REWARDED = "REWARDED";
    public static final int MEDIATION_AD_TYPE_REWARDED = 3;
    public static final int PS_AD_TYPE_REWARDED = 3;

    public static final String W2E = "W2E";
    public static final String VIDEO = "VIDEO";
    public static final String VIDEO_1 = "VIDEO_1";
    public static final String VIDEO_2 = "VIDEO_2";
    public static final String VIDEO_3 = "VIDEO_3";
    public static final String SEGMENT = "SEGMENT";
    public static final String MULTIPLE_BANNER = "MULTIPLE_BANNER";

    /**
     * Matches the colon that the itColonSeparatedPlacementNames and rvColonSeparatedPlacementNames
     * strings are named after.
     */
    public static final String SEPARATOR = ":";

    /**
     * Unlike the constants above, these two names are not final, so they can be reassigned at
     * runtime.
     */
    public static String AD_MEDIATION_MAX = "max";
    public static String AD_MEDIATION_IRON_SOURCE = "ironSource";

    private String screen = "";
    private String puzzleInfo = "";
    /**
     * These four flags are Boolean wrappers, but their getters return boolean, so passing null to
     * a setter makes the matching getter throw NullPointerException when it unboxes the value.
     */
    private Boolean dartUnitsComputed = false;
    private Boolean isSessionDataReceived = false;
    private Boolean rvCachingEnabledForUser = false;
    private Boolean itCachingEnabledForUser = false;
    /**
     * Stays null until setUid is called, so _getUid returns null before then.
     */
    private String uid;
    private String itColonSeparatedPlacementNames = "";
    private String rvColonSeparatedPlacementNames = "";
    /**
     * Reload and retry switches start false and the retry counts start at 0 until the setters
     * below configure them.
     */
    private boolean rvReloadSwitch = false;
    private boolean itReloadSwitch = false;
    private boolean rvAsItEnabled = false;
    private boolean rvbAsItEnabled = false;
    private double rvMultiplierValue = 0.0;
    private double rvbMultiplierValue = 0.0;
    private boolean itImprovementImpression = false;
    private int itImprovementsCoolDownTime = 0;
    private boolean viewFailItRetrySwitch = false;
    private boolean viewFailRvRetrySwitch = false;
    private int itRetryCount = 0;
    private int rvRetryCount = 0;
    private int memoryTrackingUnderSamplingRate = 0;
    private boolean memoryTrackingViewSwitch = false;
    private Activity mActivity = null;
    private Activity mFlutterActivity = null;

    Mediator() {}

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getScreen() {
        return screen;
    }

    public void setPuzzleInfo(String pi) {
        this.puzzleInfo = pi;
    }

    public String getPuzzleInfo() {
        return puzzleInfo;
    }

    public void setDartUnitsComputed(Boolean dartUnitsComputed) { this.dartUnitsComputed = dartUnitsComputed; }
    public boolean isDartUnitsComputed() { return this.dartUnitsComputed; }

    public void setRvCachingEnabledForUser(Boolean val) { this.rvCachingEnabledForUser = val; }
    public boolean isRvCachingEnabledForUser() { return this.rvCachingEnabledForUser; }

    public void setItCachingEnabledForUser(Boolean val) { this.itCachingEnabledForUser = val; }
    public boolean isItCachingEnabledForUser() { return this.itCachingEnabledForUser; }


    public void setIsSessionDataReceived(Boolean val) { this.isSessionDataReceived = val; }
    public boolean getIsSessionDataReceived(){
        return this.isSessionDataReceived;
    }

    public void setUid(String id) {
        this.uid = id;
    }
    public String _getUid(){
        return this.uid;
    }

    public void setMActivity(Activity val) { mActivity = val; }
    public Activity getMActivity() { return mActivity; }

    /**
     * Returns the Flutter activity when isFlutter is true and the plain one otherwise; either can
     * still be null if its setter was never called.
     */
    public  Activity getMActivity(boolean isFlutter){
        if (isFlutter){
            return getMFlutterActivity();
        }
        else {
            return getMActivity();
        }
    }

    public void setMFlutterActivity(Activity val) { mFlutterActivity = val; }
    public Activity getMFlutterActivity() { return mFlutterActivity; }

    public void setItImprovementImpression(boolean toShow) {
        this.itImprovementImpression = toShow;
    }
    public boolean getItImprovementImpression() {
        return this.itImprovementImpression;
    }
    public void setItImprovementsCoolDownTime(int time) { this.itImprovementsCoolDownTime = time;}
    public int getItImprovementsCoolDownTime() {
        return this.itImprovementsCoolDownTime;
    }

    public void setInterstitialReloadSwitch(boolean itReload){
        this.itReloadSwitch = itReload;
    }
    public boolean getInterstitialReloadSwitch(){
        return this.itReloadSwitch;
    }

    /**
     * True only when the call's rvReloadSwitch argument equals the string "1". A missing argument,
     * "0" or an Integer 1 all give false, because Objects.equals compares type as well as value.
     */
    public void setRewardedVideoReloadSwitch(MethodCall call){
        this.rvReloadSwitch = Objects.equals(call.argument("rvReloadSwitch"), "1");
    }

    public boolean getRewardedVideoReloadSwitch(){
        return this.rvReloadSwitch;
    }

    /**
     * The field is a primitive boolean, so passing null here throws NullPointerException while
     * unboxing instead of storing null.
     */
    public void setRvAsItEnabled(Boolean value){
        this.rvAsItEnabled = value;
    }
    public boolean getRvAsItEnabled(){
        return this.rvAsItEnabled;
    }

    /**
     * Same unboxing rule as setRvAsItEnabled: a null argument throws here.
     */
    public void setRvbAsItEnabled(Boolean value){
        this.rvbAsItEnabled = value;
    }
    public boolean getRvbAsItEnabled(){
        return this.rvbAsItEnabled;
    }

    public void setRvMultiplierValue(double rvMultiplier){
        this.rvMultiplierValue = rvMultiplier;
    }
    public double getRvMultiplierValue(){
        return this.rvMultiplierValue;
    }

    public void setRvbMultiplierValue(double rvbMultiplier){
        this.rvbMultiplierValue = rvbMultiplier;
    }
    public double getRvbMultiplierValue(){
        return this.rvbMultiplierValue;
    }

    public void setItColonSeparatedPlacementNames(String colonSeparatedPlacementNames){
        this.itColonSeparatedPlacementNames = colonSeparatedPlacementNames;
    }
    public String getItColonSeparatedPlacementNames(){
        return this.itColonSeparatedPlacementNames;
    }

    public void setRvColonSeparatedPlacementNames(String colonSeparatedPlacementNames){
        this.rvColonSeparatedPlacementNames = colonSeparatedPlacementNames;
    }
    public String getRvColonSeparatedPlacementNames(){
        return this.rvColonSeparatedPlacementNames;
    }

    public void setViewFailItRetrySwitch(boolean retrySwitch){
        this.viewFailItRetrySwitch = retrySwitch;
    }
    public boolean getViewFailItRetrySwitch() {
        return this.viewFailItRetrySwitch;
    }

    public void setViewFailRvRetrySwitch(boolean retrySwitch){
        this.viewFailRvRetrySwitch = retrySwitch;
    }
    public boolean getViewFailRvRetrySwitch() {
        return this.viewFailRvRetrySwitch;
    }


    public void setItRetryCount(int retryCount) {
        this.itRetryCount = retryCount;
    }
    public int getItRetryCount() {
        return this.itRetryCount;
    }

    public void setRvRetryCount(int retryCount) {
        this.rvRetryCount = retryCount;
    }
    public int getRvRetryCount() {
        return this.rvRetryCount;
    }

    public void setMemoryTrackingUnderSamplingRate(int undSmplRate) {
        this.memoryTrackingUnderSamplingRate = undSmplRate;
    }
    public int getMemoryTrackingUnderSamplingRate() {
        return this.memoryTrackingUnderSamplingRate;
    }

    public void setMemoryTrackingViewSwitch(boolean viewSwitch) {
        this.memoryTrackingViewSwitch = viewSwitch;
    }
    public boolean getMemoryTrackingViewSwitch() {
        return this.memoryTrackingViewSwitch;
    }
}
