/*
 * Gathers the string and int constants shared across the game code: event and parameter tokens,
 * preference store and key names, service base addresses, experiment keys, request codes and
 * negative result codes. The class has only static final fields and no methods, so it keeps no
 * changing state and needs no call order; other classes read the values directly. Each field is a
 * constant variable under Java's rules. Its value is inlined into every class that reads it, so a
 * change takes effect there only after that class is rebuilt.
 */
package in.mellavo.common;

public class PSConstants
{
    /**
     * Changing this text changes it for every reader at once, so anything that matches the literal
     * elsewhere must change with it.
     */
    public static final String                      TAG                                 = "GameStudio";

    /**
     * Matches the package declared above; if the package is renamed, this literal does not follow
     * and must be edited by hand.
     */
    public static final String                      PACKAGE_NAME                        = "in.mellavo.common";
    /**
     * The two PREFS_LAST_SYNCED keys name a pair of stored values, one server time and one elapsed
     * time. The key text must stay stable, or values saved under the old text are no longer found.
     */
    public static final String                      PREFS_LAST_SYNCED_SERVER_TIME        = "last_synced_server_time";
    public static final String                      PREFS_LAST_SYNCED_ELAPSED_TIME       = "last_synced_elapsed_time";
    /**
     * Starts with a dot, so appending it to PACKAGE_NAME gives in.mellavo.common.serverTimePrefs
     * with no extra separator needed.
     */
    public static final String                      SERVER_TIME_PREF_SUFFIX             = ".serverTimePrefs";

    /**
     * The TRACK_ values are lowercase snake_case tokens. Checked one by one, no two TRACK_ string
     * constants share a value, so a token maps back to a single constant. Several values differ
     * from their names; for example, TRACK_PLAY_STORE_DL is playstore_dl, so matching must use the
     * value, not text built from the name.
     */
    public static final String                      TRACK_ONLINE                         = "online";
    public static final String                      TRACK_INSTALL_GROWTH                = "install_growth";
    public static final String                      TRACK_INSTALL_SUCCESS                = "install_success";
    public static final String                      TRACK_PLAY_STORE_DL                = "playstore_dl";
    public static final String                      TRACK_GOOGLE_INSTALL                = "google_install";
    public static final String                      TRACK_UNKNOWN_DL                   = "unknown_dl";
    public static final String                      TRACK_SESSION_SUCCESS               = "session_success";
    public static final String                      TRACK_FIRST_LAUNCH                   = "first_launch";
    public static final String                      TRACK_REACT                          = "react";
    public static final String                      TRACK_RID                            = "rid";
    public static final String                      TRACK_BIDMACHINE                     = "bidmachine";
    /**
     * Both values carry a service_ segment that the constant names leave out, and they differ only
     * in the connected and disconnected endings.
     */
    public static final String                      TRACK_IGNITE_SDK_CONNECTED             = "ignite_service_sdk_connected";
    public static final String                      TRACK_IGNITE_SDK_DISCONNECTED     = "ignite_service_sdk_disconnected";

    public static final String                      TRACK_COUNTRY                       = "country";
    public static final String                      TRACK_CPU_ARCH                       = "cpu_arch";
    public static final String                      TRACK_DEVICE_ID                      = "device_id";
    public static final String                      TRACK_DEVICE_MODEL                   = "device_model";
    public static final String                      TRACK_DEVICE_WIDTH                   = "device_width";
    public static final String                      TRACK_DEVICE_HEIGHT                  = "device_height";

    /**
     * TRACK_ANY is the plain literal any, with no matching behaviour of its own in this class.
     */
    public static final String                      TRACK_ALARM                           = "alarm";
    public static final String                      TRACK_INSTALL                           = "install";
    public static final String                      TRACK_BANNER                           = "banner";
    public static final String                      TRACK_INTERSTITIAL                    = "interstitial";
    public static final String                      TRACK_ANY                              = "any";

    /**
     * Stage and outcome tokens; the failure forms pair a stage with a suffix, such as request with
     * request_fail, view with view_fail and view_error, and load with load_fail.
     */
    public static final String                      TRACK_START                           = "start";
    public static final String                      TRACK_LOAD                             = "load";
    public static final String                      TRACK_HIDDEN                           = "hidden";
    public static final String                      TRACK_EXPIRED                        = "expired";
    public static final String                      TRACK_ERROR                         = "error";
    public static final String                      TRACK_EXCEPTION                     = "exception";
    public static final String                      TRACK_SUCCESS                         = "success";
    public static final String                      TRACK_FAIL                             = "fail";
    public static final String                      TRACK_CANCEL                          = "cancel";
    public static final String                      TRACK_ROUNDED                         = "rounded";
    public static final String                      TRACK_MINIMIZE                         = "minimize";
    public static final String                      TRACK_DIALOG                         = "dialog";
    public static final String                      TRACK_W2E                         = "w2e";
    public static final String                      TRACK_REQUEST                          = "request";
    public static final String                      TRACK_REQUEST_FAIL                     = "request_fail";
    public static final String                      TRACK_RESPONSE                         = "response";
    public static final String                      TRACK_VIEW                              = "view";
    public static final String                      TRACK_VIEW_ERROR                      = "view_error";
    public static final String                      TRACK_VIEW_FAIL                         = "view_fail";
    public static final String                      TRACK_LOAD_FAIL                         = "load_fail";
    /**
     * The value is the shortened load_s_fail, not a spelled-out form of the name, so data carries
     * that exact text.
     */
    public static final String                      TRACK_LOAD_SUCCESS_FAIL             = "load_s_fail";
    public static final String                      TRACK_CLICK                             = "click";
    public static final String                      TRACK_SCREEN_LOADED                   = "screen_loaded";
    public static final String                      TRACK_CLOSE                             = "close";
    public static final String                      TRACK_SCREEN                            = "screen";
    public static final String                      TRACK_CRASH                           = "crash";
    /**
     * The value ends in completed, unlike the constant name.
     */
    public static final String                      TRACK_VIDEO_COMPLETE                = "video_completed";
    public static final String                      TRACK_GRANT_APPROVED                = "grant_approved";

    public static final String                      TRACK_FIREBASE                          = "firebase";

    public static final String                      TRACK_BANNER_UNIT_CHANGED            = "banner_unit_changed";
    /**
     * The three _ilrd tokens share one suffix and differ only in the part before it.
     * TRACK_FB_AMM_DATA drops the _data part of its name and is just fb_amm.
     */
    public static final String                      TRACK_ADMOB_ILRD                        = "admob_ilrd";
    public static final String                      TRACK_MOPUB_ILRD                        = "mopub_ilrd";
    public static final String                      TRACK_MAX_ILRD                        = "max_ilrd";
    public static final String                      TRACK_FB_AMM_DATA                      = "fb_amm";
    public static final String                      TRACK_DEBUG                             = "debug";
    /**
     * ad_tracking, ad_tracking_max and ad_tracking_creative all begin with the same text, so a
     * prefix match on ad_tracking catches all three.
     */
    public static final String                      TRACK_AD_TRACKING                      = "ad_tracking";
    public static final String                      TRACK_AD_TRACKING_MAX               = "ad_tracking_max";
    public static final String                      TRACK_CONSENT                       = "consent";
    public static final String                      TRACK_CONSENT_SDK                    = "consent_sdk";
    public static final String                      TRACK_AD_TRACKING_CREATIVE     = "ad_tracking_creative";

    /**
     * The soft and hard tokens here are words, while the update flow codes further down are the
     * digit strings 1 and 2.
     */
    public static final String                      TRACK_FORCE_UPDATE                  = "force_update";
    public static final String                      TRACK_SOFT                               = "soft";
    public static final String                      TRACK_HARD                              = "hard";
    public static final String                      TRACK_UPDATE_CLICK                    = "update_click";

    public static final String                      TRACK_MAX_MEDIATION                   = "max_mediation";
    public static final String                      TRACK_IS_MEDIATION                      = "is_mediation";

    /**
     * The value orders its words differently from the name: pii_debug_adjust.
     */
    public static final String                      TRACK_ADJUST_DEBUG                    = "pii_debug_adjust";

    public static final String                      TRACK_LEVEL_START                     = "level_start";
    public static final String                      TRACK_LEVEL_HIGH                     = "level_high";
    public static final String                      TRACK_LEVEL_END                        = "level_end";

    /**
     * TRACK_ORIGIN_MAX is exactly ten times TRACK_MOD_VAL.
     */
    public static final int                         TRACK_ORIGIN_MAX                    = 100000;
    public static final int                         TRACK_MOD_VAL                         = 10000;

    /**
     * The product is evaluated as a constant and fits an int. Scaling it by 1000 gives 86,400,000,
     * still below Integer.MAX_VALUE of 2,147,483,647, so a millisecond form fits an int too.
     */
    public static final int                         FRIENDS_FETCH_INTERVAL                = 24 * 60 * 60; // 1 day = 86400 seconds
    /**
     * No unit is given for this value, unlike FRIENDS_FETCH_INTERVAL above, so do not assume
     * seconds from its neighbour.
     */
    public static final int                         NETWORK_CHECK_INTERVAL              = 5;
    /**
     * This base has no trailing slash, so a path joined to it must begin with a slash.
     */
    public static final String                      GRAPH_API_BASE                        = "https://graph.facebook.com";
    /**
     * PREFS_MISC names a store and PREFS_MISC_INSTALL_REFERRER_KEY a key within it; renaming
     * either strands values already saved under the old text.
     */
    public static final String                      PREFS_MISC                                = "prefs_misc";
    public static final String                      PREFS_MISC_INSTALL_REFERRER_KEY        = "install_referrer";

    /**
     * Differs from PREFS_MISC and from any name built with SERVER_TIME_PREF_SUFFIX, so the three
     * names never collide.
     */
    public static final String                      PREFS_NAME                                = "GamePrefs";
    /**
     * The login and tracking bases end in /rest with no trailing slash. The staging login base
     * differs from LOGIN_SERVER only in its host, so switching environments means swapping this
     * one constant.
     */
    public static final String                      LOGIN_SERVER                               = "https://prod.studio.example/login/rest";
    public static final String                      TRACKING_SERVER                          = "https://track.studio.example/tracking/rest";
    public static final String                      LOGIN_SERVER_STAGING                       = "https://staging.studio.example/login/rest";


    /**
     * The values use an image_ prefix, the reverse of the word order in the constant names.
     */
    public static final String                      SMALL_IMAGE                       = "image_small";
    public static final String                      BIG_IMAGE                         = "image_big";

    /**
     * Unlike the other bases, this one ends with a slash and names an explicit port. A joined path
     * must therefore not begin with a slash, or the result holds a double slash.
     */
    public static final String                      AD_INTEL_SERVER                  =   "https://adintel.example:2096/";
    public static final String                      AD_INTELLIGENCE_FILE         = "ad_intelligence.json";

    /**
     * The request codes 100, 101 and 102 and NOTIF_PERM_GRANT_CODE 3225 are all distinct, so a
     * result can be traced to one request by its code. A new code must avoid these four values.
     */
    public static final int                         REQ_CODE_SPEECH_INPUT = 100;
    public static final int                         REQ_CODE_FORCE_UPDATE_SOFT = 101;
    public static final int                         REQ_CODE_FORCE_UPDATE_HARD = 102;

    /**
     * Each negative int code has a matching _STR text. The four values, -1 to -4, are distinct and
     * below zero, so none clashes with a zero or positive count or index.
     */
    public static final int      NOT_FOUND = -1;
    public static final String   NOT_FOUND_STR = "not_defined";
    public static final int      NO_FB_CONNECT = -2;
    public static final String   NO_FB_CONNECT_STR = "no_fbconnect";
    public static final int      NO_INVITABLE_FRIENDS = -3;
    public static final String   NO_INVITABLE_FRIENDS_STR = "no_invitable";
    public static final int      NO_INVITE_IMAGE = -4;
    public static final String   NO_INVITE_IMAGE_STR = "no_image";

    /**
     * Experiment keys share the psci prefix with RUNTIME_RENDER_RATE_THRESHOLD below and are
     * exact, case-sensitive strings.
     */
    public static final String                      EXP_BID_MACHINE                   = "psciBidMachine";
    public static final String                      EXP_RENDER_RATE_INTERSTITIALS     = "psciRenderRateInterstitials";

    //0 is control, 1,2,3 are variations
    public static final int                                     EXP_VAR_CONTROL = 0;
    /**
     * Each variation constant equals the digit in its name.
     */
    public static final int                                     EXP_VAR_1 = 1;
    public static final int                                     EXP_VAR_2 = 2;
    public static final int                                     EXP_VAR_3 = 3;

    public static final String                      RUNTIME_RENDER_RATE_THRESHOLD   = "psciMinRRT";

    /**
     * The flow codes are Strings, not ints, so compare them with equals; == on Strings checks
     * identity. The last digit of REQ_CODE_FORCE_UPDATE_SOFT 101 and REQ_CODE_FORCE_UPDATE_HARD
     * 102 matches the soft 1 and hard 2 flow codes.
     */
    public static final String                      SOFT_UPDATE_FLOW  = "1";
    public static final String                      HARD_UPDATE_FLOW  = "2";
    public static final String                      NO_UPDATE_FLOW  = "0";

    /**
     * These keys keep the IABConsent_ prefix and mixed case. Lookups by name are case-sensitive,
     * so the text must stay exactly as written.
     */
    public static final String                      PREFS_SMAATO_CONSENT_PRESENT_KEY     = "IABConsent_CMPPresent";
    public static final String                      PREFS_SMAATO_GDPR_APPLICABLE_KEY    = "IABConsent_SubjectToGDPR";
    public static final String                      PREFS_SMAATO_CONSENT                        = "IABConsent_CMP";

    public static final int                           NOTIF_PERM_GRANT_CODE                          = 3225;

}
