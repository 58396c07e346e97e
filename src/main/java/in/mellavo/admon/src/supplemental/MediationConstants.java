/*
 * Holds compile-time constants used as keys and labels by the mediation and tracking code: integer
 * experiment and UI variation keys, string names for tracking categories, event kinds and
 * outcomes, and integer game ids. The class has no state or behaviour; callers read the fields
 * directly. Every field is a static final primitive or string literal, so the Java compiler copies
 * each value into the classes that use it, and changing a value means recompiling those classes
 * too.
 */
package in.mellavo.admon.src.supplemental;

/**
 * All members are static constants, so callers use the class name and never need an instance.
 */
public class MediationConstants {

    //EXPERIMENT VARIATION KEYS
    public static final  int EXP_VAR_CONTROL = 0;

    /**
     * Paired with EXP_VAR_CONTROL: 0 marks the control arm and 1 the first UI variant, so any
     * comparison against these keys depends on those exact integers.
     */
    public static final  int UI_VAR_1 = 1;

    //GAME SPECIFIC VARIATION KEYS
    public static final  String RUNTIME_MAX_RV2 = "psciMaxRv2";

    //TRACKING SUCCESS KEY
    public static final String TRACK_SUCCESS = "success";
    /**
     * TRACK_FAIL and TRACK_FAILED hold the different strings fail and failed, so code matching one
     * value will not match the other.
     */
    public static final String TRACK_FAIL = "fail";
    public static final String TRACK_FAILED = "failed";

    /**
     * Category labels for tracking streams; each value is a distinct lowercase string, so a plain
     * equals comparison is enough to tell them apart.
     */
    public static final String TRACK_MEMORY = "memory_tracking";
    public static final String TRACK_SOUND = "sound_tracking";
    public static final String TRACK_MEMORY_SESSION_START = "memory_tracking_session_start";
    public static final String TRACK_AD_TRACKING = "ad_tracking";
    public static final String TRACK_AD_TRACKING_CREATIVE = "ad_tracking_creative";
    /**
     * Several keys share the ad_tracking prefix, so a filter on that prefix also catches the
     * creative, is, max_l and audio variants.
     */
    public static final String TRACK_AD_TRACKING_MAX = "ad_tracking_max";
    public static final String TRACK_AD_TRACKING_IS = "ad_tracking_is";
    public static final String TRACK_AD_TRACKING_MAX_L = "ad_tracking_max_l";
    /**
     * The constant name puts AUDIO before AD, but the value is ad_tracking_audio and keeps the
     * shared prefix.
     */
    public static final String TRACK_AUDIO_AD = "ad_tracking_audio";
    public static final String TRACK_PRICE_FLOOR_INTERSTITIAL = "price_floor_interstitial";
    public static final String TRACK_W2E = "w2e";
    public static final String TRACK_PUZZLE_CLEAR = "puzzle_clear";
    public static final String TRACK_MAX_MEDIATION = "max_mediation";
    public static final String TRACK_AD_VIEW_CACHING_CPM = "view_caching_cpm";
    public static final String TRACK_AUDIO = "audio";
    public static final String TRACK_AUDIO_ILRD = "audio_ilrd";
    public static final String TRACK_GAME_INIT_CALLBACK = "game_init_callback";

    public static final String TRACK_AD_UNIT_INIT = "ad_unit_init";
    public static final String TRACK_MAX_ILRD = "max_ilrd";

    // Tracking
    public static final String TRACK_VIEW = "view";
    /**
     * Event-kind labels that pair with a category above; view, request and load each have separate
     * fail, retry or error forms.
     */
    public static final String TRACK_VIEW_REQUEST = "view_request";
    public static final String TRACK_VIEW_CPM = "view_cpm";
    public static final String TRACK_LOAD = "load";
    public static final String TRACK_RETRY = "retry";
    public static final String TRACK_REQUEST = "request";
    public static final String TRACK_REQUEST_FAIL = "request_fail";
    public static final String TRACK_VIEW_FAIL = "view_fail";
    public static final String TRACK_VIEW_RETRY = "view_retry";
    public static final String TRACK_VIEW_ERROR = "view_error";
    public static final String TRACK_DEBUG = "debug";
    public static final String TRACK_CLICK = "click";
    public static final String TRACK_CLOSE = "close";
    public static final String TRACK_START = "start";
    public static final String TRACK_COMPLETED = "completed";
    public static final String TRACK_END = "end";
    /**
     * Connectivity states come in matched pairs: mobile_data or wifi, available or not_available,
     * airplane mode on or off.
     */
    public static final String TRACK_MOBILE_DATA = "mobile_data";
    public static final String TRACK_WIFI = "wifi";
    public static final String TRACK_AVAILABLE = "available";
    public static final String TRACK_NOT_AVAILABLE = "not_available";

    public static final String TRACK_AIRPLANE_MODE_ON = "airplane_mode_on";
    public static final String TRACK_AIRPLANE_MODE_OFF = "airplane_mode_off";
    public static final String TRACK_BANNER_UNIT_CHANGED = "banner_unit_changed";
    public static final String TRACK_MULTIPLE_BANNERS = "multiple_banners";

    public static final String TRACK_CONSENT = "consent";
    public static final String TRACK_CONSENT_SDK = "consent_sdk";
    public static final String TRACK_PCF_SET = "pcf_set";
    public static final String TRACK_GRANT = "grant";
    public static final String TRACK_GRANT_APPROVED = "grant_approved";

    public static final String TRACK_BANNER = "banner";
    public static final String TRACK_INTERSTITIAL = "interstitial";
    public static final String TRACK_EXCEPTION = "exception";
    public static final String TRACK_SHOW = "show";
    public static final String TRACK_HIDDEN = "hidden";
    public static final String TRACK_NO_INTERNET = "no_internet";
    public static final String TRACK_ODEEO = "odeeo";

    /**
     * PLAYBACK_ERR has no TRACK_ prefix, and its value is in mixed case, unlike the lowercase
     * values around it.
     */
    public static final  String PLAYBACK_ERR = "PlaybackErr";
    public static final String TRACK_LOAD_STATUS = "load_status";
    /**
     * load_s_fail, load_fail and load_status are three distinct values, so a receiver must match
     * each one separately.
     */
    public static final String TRACK_LOAD_SUCCESS_FAIL = "load_s_fail";
    public static final String TRACK_LOAD_FAIL = "load_fail";
    public static final String TRACK_INIT_CALLBACK = "init_callback";

    public static final String TRACK_VIDEO_COMPLETE = "video_completed";

    // Mediation init
    public static final String TRACK_MEDIATION_BANNER_INIT = "banner_init";
    /**
     * Rewarded uses rewarded_video_init and not a bare format name like banner_init and
     * interstitial_init.
     */
    public static final String TRACK_MEDIATION_INTERSTITIAL_INIT = "interstitial_init";
    public static final String TRACK_MEDIATION_REWARDED_INIT = "rewarded_video_init";

    //gids
    public static final  int JAM_GID = 11;
    /**
     * These continue the integer game ids begun with JAM_GID; the three values are distinct, so a
     * switch over them has no overlapping cases.
     */
    public static final  int EXPLORER_GID = 17;
    public static final  int SEARCH_GID = 22;
}
