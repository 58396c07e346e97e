/*
 * Holds fixed settings shared across the app: alarm codes, preference and JSON file names, a log
 * tag, tracking event labels, time spans in seconds, ad and attribution identifiers, and
 * notification copy grouped by time of day, weekday and user cohort. All members are static, so
 * callers read them directly without an instance; Game, for example, turns NATIVE_DATA_FILE into a
 * path and tags its log lines with TAG. Fields set from plain literals or arithmetic are constant
 * expressions that the compiler copies into callers. Strings built with new
 * String(Character.toChars(...)) are computed once, when this class is initialized.
 */
package in.mellavo;

public class Constants {
    /**
     * The codes run 1, 2, 4, 5 and 6, then 7 through 10 for the four early-cohort alarms, and none
     * of them is 3. ALARM_GAME_NOTIF_RANGE_END at 6 sits just below the first cohort code, so a
     * new cohort alarm would take 11 to keep the cohort codes consecutive and above it.
     */
    public static final int
            ALARM_MORNING = 1,
            ALARM_EARLY_EVENING = 2,
            ALARM_DAY_END = 4,
            ALARM_TEST = 5,
            ALARM_GAME_NOTIF_RANGE_END =6,
            ALARM_EARLY_COHORT1 = 7,
            ALARM_EARLY_COHORT2 = 8,
            ALARM_EARLY_COHORT3 = 9,
            ALARM_EARLY_COHORT4 = 10;
    /**
     * These two are names of preference stores, whereas PREFS_NOTIFS_LAST_DAILY_NOTIF below is a
     * key name rather than a store name.
     */
    public static final String PREFS_NAME = "CrossPrefs";
    public static final String PREFS_NOTIFS = "notifPrefs";
    public static final String PREFS_NOTIFS_LAST_DAILY_NOTIF ="last_daily_notif";
    /**
     * Game.load passes NATIVE_DATA_FILE through Util.getFlutterFilePath and parses what it reads
     * there. Renaming it changes which file is read, and Game treats a file missing under the new
     * name as a first launch.
     */
    public static final String USER_DATA_FILE = "mg_user.json";
    public static final String EXPERIMENTS_FILE  = "mg_experiments.json";
    public static final String NATIVE_DATA_FILE = "mg_native_data.json";
    public static final String JS_TRACK_FILE = "mg_track.json";
    public static final String NATIVE_TRACK_FILE = "mg_native_track.json";
    public static final String RUNTIME_CONFIG_FILE =  "29-staging-PSRuntime.json";
    public static final String QUESTS_DATA =  "wordle_quests.json";

    /**
     * Every Log.d and Log.i call in Game uses this tag, so filtering logcat on it shows all of
     * Game's log lines.
     */
    public static final String TAG = "2248Tiles";
    /**
     * Because this is a constant true, an if on it is settled at compile time, and the compiler
     * may leave the dead branch out of the class file.
     */
    public static final boolean isFlutterGame = true;
    public static final String PACKAGE_NAME = "com.ralrito.linked2248.tile.numberpuzzle2048";
    /**
     * These labels are plain string literals, so each caller gets its own inlined copy at compile
     * time. Changing one here takes effect only in callers that are recompiled.
     */
    public static final String TRACK_NOTIF_ISSUE = "notif_issue";
    public static final String TRACK_NOTIF_SET = "notifSet";
    public static final String TRACK_BANNER = "banner";
    public static final String TRACK_INTERSTITIAL = "interstitial";
    public static final String TRACK_AD_TRACKING = "ad_tracking";
    public static final String TRACK_APP_OPEN = "app_open";
    public static final String TRACK_CLICK = "click";
    public static final String TRACK_NO_MATCH = "no_match";
    public static final String TRACK_LOCAL = "local";
    public static final String TRACK_TEXT = "text";
    public static final String TRACK_W2E = "w2e";
    public static final String TRACK_LIMIT_REACHED = "limit_reached";
    public static final String TRACK_TRIGGER_NOTIF = "trigger_notif";
    public static final String TRACK_DEBUG_NOTIF = "debug_notif";
    public static final String TRACK_NOT_SENT = "not_sent";
    public static final String TRACK_SENT = "sent";
    public static final String TRACK_SENT_RECENTLY = "sent_recently";
    public static final String TRACK_GAME_BLOCKED = "game_blocked";
    public static final String TRACK_NOT_BLOCKED = "not_blocked";
    public static final String TRACK_EARLY_OR_LATE = "early_or_late";
    public static final String TRACK_ALARM_RECEIVED = "alarm_received";



    public static final int GAME_ID = 29;
    public static final String FRIENDS_FILE = "";

    /**
     * NOTIFICATION_CHANNEL is the only field in this class declared without final. Any code may
     * reassign it at run time, and every later read sees the new value instead of an inlined copy.
     */
    public static String NOTIFICATION_CHANNEL = "Crossword";

    /**
     * Read as hours of the day, 10 and 20 both fall inside the 0 to 23 range.
     */
    public static final int NOTIF_SLOT_AFTERNOON_HOUR = 10;
    public static final int NOTIF_SLOT_LATE_EVENING_HOUR = 20;
    /**
     * The spans are built from 60 seconds per minute: 3600 = 60 × 60, 43200 = 12 × 3600 and 86400
     * = 24 × 3600. DAY_IN_SECONDS repeats the value of SECONDS_IN_DAY, so keep the two equal if
     * either changes.
     */
    public static final int SECONDS_IN_DAY = 86400;
    public static final int SECONDS_IN_HOUR = 3600;
    public static final int SECONDS_IN_MINUTE = 60;
    public static final int TWELVE_HOURS = 43200;
    public static final int DAY_IN_SECONDS = 86400;

    public static final boolean DT_FLAG = false;
    public static final int night_time_local_notif = 2;
    public static final String NOTIF_END = " crossword is ready!";
    public static final int DURATION_FOR_RESTART = 15;

    /**
     * The morning header and subText arrays hold four entries each, and so do the evening pair. An
     * index from 0 to 3 picked for a header is therefore also valid in the matching subText array.
     */
    static public final String[] morning_notif_header = {"Rise and Shine!", "Start off with a bang!",  "Get your game on!","Adventure Awaits!"};
    static public final String[] morning_notif_subText = {"Start your day by making a new 2248 Tiles high score!", "Get the day going with a new 2248 Tiles milestone!", "Challenge yourself with 2248 Tiles today!", "Discover new milestones and earn great rewards!" };
    /**
     * The last evening header appends one supplementary code point. Character.toChars returns two
     * chars for it, so that string is two chars longer than its visible text.
     */
    static public final String[] evening_notif_header = {"One more push!", "You're almost there!", "Just one more merge...", "End your day with a thrill!"+ new String(Character.toChars(0x1F525))};
    static public final String[] evening_notif_subText = {"Just a little more and you can reach a new milestone!", "Break your high score before bed and get a good night's sleep!", "Hit another milestone and finish the day with an accomplishment!", "Play now to reach new heights and win big!"};
    public static final int REMOTE_CONFIG_FETCH_INTERVAL = 3600; // 1 hour
    public static final boolean REMOTE_CONFIG_USE_XML_DEFAULTS = false;


    // Adjust integration

    public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static final String ADJUST_CUSTOM_INSTALL_TOKEN = "";
    public static final String ADJUST_PURCHASE_TOKEN = "";
    public static final String ADJUST_INCENT_LEVEL_REACHED = "";
    // adjust sec codes
    public static final int ADJUST_SEC_0 = 0x00000001;
    public static final int ADJUST_SEC_1 = 0x00000000;
    public static final int ADJUST_SEC_2 = 0x00000000;
    public static final int ADJUST_SEC_3 = 0x00000000;
    public static final int ADJUST_SEC_4 = 0x00000000;

    // AppLovin MAX ad units
    public static final String APPLOVIN_MAX_BANNER = "YOUR_APPLOVIN_MAX_BANNER_ID";
    public static final String APPLOVIN_MAX_INTERSTITIAL = "YOUR_APPLOVIN_MAX_INTERSTITIAL_ID";
    public static final String APPLOVIN_MAX_RV_BACKFILL = "YOUR_APPLOVIN_MAX_RV_BACKFILL_ID";
    public static final String APPLOVIN_MAX_VIDEO_1 = "YOUR_APPLOVIN_MAX_VIDEO_1_ID";
    public static final String APPLOVIN_MAX_VIDEO_2 = "YOUR_APPLOVIN_MAX_VIDEO_2_ID";

    // Amazon APS ids
    public static final String APS_APP_ID = "YOUR_APS_APP_ID";
    public static final String APS_BANNER_PHONE_SLOT_ID = "YOUR_APS_BANNER_PHONE_SLOT_ID";
    public static final String APS_BANNER_TABLET_SLOT_ID = "YOUR_APS_BANNER_TABLET_SLOT_ID";
    public static final String APS_REWARDED_VIDEO_SLOT_ID = "YOUR_APS_REWARDED_VIDEO_SLOT_ID";
    public static final String APS_VIDEO_INTERSTITIAL_SLOT_ID = "YOUR_APS_VIDEO_INTERSTITIAL_SLOT_ID";

    public static final String ODEEO_API_KEY = "";

    public static final int CLIENT = 0;

    /**
     * cohort_notifs is a single label string. The cohort copy that follows comes as header and
     * subheader fields per user group and tier, plus two-entry arrays for the fourth group.
     */
    public static final String cohort_notifs = "earlyCohort";

    //Early Cohorts
    //User T1

    public static final String cohort_notif_header_user1T1 =  new String(Character.toChars(0x1F97A))+ "Everyone starts somewhere" +  new String(Character.toChars(0x1F607)) + new String(Character.toChars(0x1F608)) ;
    public static final String cohort_notif_Subheader_user1T1 = "Solve today's fun puzzles and start your journey to becoming a word whizz!";


    public static final String cohort_notif_header_user1T2 = new String(Character.toChars(0x1F92B))+"The secret to no stress?" +  new String(Character.toChars(0x1F60C)) + new String(Character.toChars(0x1F9D8)) ;

    public static final String cohort_notif_Subheader_user1T2 = "Take a break, loosen up and unwind with Wordy's relaxing puzzles!";


    public static final String cohort_notif_header_user1T3 = new String(Character.toChars(0x1F624))+ "Never say never"+ new String(Character.toChars(0x1F44A))+ new String(Character.toChars(0x270C)) ;

    public static final String  cohort_notif_Subheader_user1T3 = "Start playing today and see what the hype is all about!";



    // User T2
    public static final String  cohort_notif_header_user2T1 = new String(Character.toChars(0x1F9D0))+ "Here's a PRO tip"+ new String(Character.toChars(0x1F92B))+ new String(Character.toChars(0x1F92F)) ;

    public static final String   cohort_notif_Subheader_user2T1 = "Open with ADIEU in the next puzzle to check for 4 vowels in the first try!";


    public static final String   cohort_notif_header_user2T2 = new String(Character.toChars(0x1F62D))+ "Looks like you were unlucky"+ new String(Character.toChars(0x1F915))+ new String(Character.toChars(0x1F648)) ;
    public static final String  cohort_notif_Subheader_user2T2 = "There are 5 more puzzles to try today! Solve now and get your streak started!";

    public static final String cohort_notif_header_user2T3 = new String(Character.toChars(0x1F3D7))+ "Rome wasn't built in a day..."+ new String(Character.toChars(0x1F9D1))+ new String(Character.toChars(0x1F44F)) ;

    // User T3
    public static final String cohort_notif_header_user3T2 = new String(Character.toChars(0x1F6A8))+ "Alert! Don't miss out"+ new String(Character.toChars(0x1F645))+ new String(Character.toChars(0x1F64F)) ;

    public static final String  cohort_notif_Subheader_user3T2 = "Explore and solve puzzles from a wide assortment of themes!";


    public static final String cohort_notif_header_user3T3 = new String(Character.toChars(0x1F64B))+ "Are you smarter than a 5th grader?" +  new String(Character.toChars(0x1F9E0)) + new String(Character.toChars(0x1F913)) ;

    public static final String cohort_notif_Subheader_user2T3 = "Try the next puzzle in today's series! Practice will make perfect!";
    public static final String cohort_notif_Subheader_user3T3 = "Explore our specially-curated packs and solve puzzles from a broad collection of themes!";


    // User - T4
    public static  final String[] cohort_notif_header_user4 = {new String(Character.toChars(0x1F618))+ "Never gonna give you up" +  new String(Character.toChars(0x1F97A)) + new String(Character.toChars(0x1F60D)), new String(Character.toChars(0x1F929))+ "Say yes to success " +  new String(Character.toChars(0x1F60E)) + new String(Character.toChars(0x1F911)) };

    public static final String[] cohort_notif_Subheader_user4 = {"Puzzles and packs on Wordy will never disappoint, ask anyone around!", "Play Wordy and solve puzzles to become a master of the word world!"};


    public static final int DAILY_NOTIF_ID = 10022;


    //day wise default notifications

    public static final String morning_default_sunday_header = new String(Character.toChars(0x1F934))+ "That crown looks good on you"+ new String(Character.toChars(0x1F44C))+ new String(Character.toChars(0x1F485)) ;
    public static final String morning_default_saturday_header = new String(Character.toChars(0x1F62B))+ "Is it lonely at the top?"+ new String(Character.toChars(0x1F971))+ new String(Character.toChars(0x1F92D)) ;

    public static final String[] morning_default_week1_header =  {new String(Character.toChars(0x1F929))+ "The best thing since sliced bread"+ new String(Character.toChars(0x1F60B))+ new String(Character.toChars(0x1F60E)) , new String(Character.toChars(0x23F0))+ "Title defense time, word champ"+ new String(Character.toChars(0x1F608))+ new String(Character.toChars(0x1F44A)) , new String(Character.toChars(0x1F44B))+ "New puzzles are waiting for you"+ new String(Character.toChars(0x1F917))+ new String(Character.toChars(0x1F44C)) };

    public static final String morning_default_saturday_subText =  "Solve more puzzles and share your amazing stats with friends and family!";
    public static final String morning_default_sunday_subText =  "Solve puzzles and packs to adorn it further and share your stats!";
    public static final String[] morning_default_week1_subtext = {"Play Wordy now and check out Today's Challenge!", "Solve today's word puzzles to hone your skill and come out on top!", "Solve them now before they're gone!"};


    /**
     * Both evening streak arrays hold two entries each.
     */
    public static final String[] evening_streak_notif_header = {new String(Character.toChars(0x1F61E))+ "It would be a real shame..."+ new String(Character.toChars(0x1F616))+ new String(Character.toChars(0x1F625)) , new String(Character.toChars(0x1F6A8))+ "You're about to lose out"+ new String(Character.toChars(0x1F3C3))+ new String(Character.toChars(0x1F635)) };
    public static final String[] evening_streak_subHeader = {"Don't lose your streak! Solve any puzzle from the Daily Series and win rewards!", "Solve a puzzle from Today's Challenge to maintain your streak and win rewards!"};

    /**
     * The Saturday and Sunday evening challenge copy are single header and subtext strings. The
     * evening week1 header and subtext arrays below hold three entries each.
     */
    public static final String evening_default_saturday_challenge_header = new String(Character.toChars(0x1F624))+ "Winners never quit"+ new String(Character.toChars(0x1F645))+ new String(Character.toChars(0x1F4AA)) ;
    public static final String evening_default_saturday_challenge_subtext = "Prove you're in for the long haul by solving today's puzzles before they're gone!";
    public static final String evening_default_sunday_challenge_header = new String(Character.toChars(0x1F607))+ "Today's Challenge is no picnic"+ new String(Character.toChars(0x1F61C))+ new String(Character.toChars(0x1F92D)) ;
    public static final String evening_default_sunday_challenge_subtext = "But we're confident you'll ace all the puzzles! ";
    public static final String[] evening_default_week1_header = {new String(Character.toChars(0x1F44B))+ "Buonasera, word buff"+ new String(Character.toChars(0x1F647))+ new String(Character.toChars(0x1F64F)) , new String(Character.toChars(0x1F6A8))+ "Today's puzzles will expire soon"+ new String(Character.toChars(0x1F912))+ new String(Character.toChars(0x2639))  , new String(Character.toChars(0x1F6A8))+ "Hurry! There isn't much time"+ new String(Character.toChars(0x1F628))+ new String(Character.toChars(0x1F623))};
    public static final String[] evening_default_week1_subtext =  {"Solve Today's Challenge now on Wordy before it's too late!", "It only takes a minute! Play now to continue becoming a master wordsmith!", "Play Wordy now and complete Today's Challenge before it expires!"};

    /**
     * Both default arrays hold seven entries, so an index from 0 to 6 works in each. Growing one
     * without the other would make its highest index throw ArrayIndexOutOfBoundsException in the
     * shorter array.
     */
    public static final String[] default_notifs_header = {new String(Character.toChars(0x1F632))+ "You can't handle the truth"+ new String(Character.toChars(0x1F631))+ new String(Character.toChars(0x1F92F)) , new String(Character.toChars(0x1F3D6))+ "Want to kick back and relax?"+ new String(Character.toChars(0x1F6C0))+ new String(Character.toChars(0x1F377)) ,new String(Character.toChars(0x260E))+ "Tring! Tring! Tring!"+ new String(Character.toChars(0x1F44B))+ new String(Character.toChars(0x263A)), new String(Character.toChars(0x1F914))+ "What does it take to get smart?"+ new String(Character.toChars(0x1F913))+ new String(Character.toChars(0x1F9E0))  , new String(Character.toChars(0x1F4AA))+ "Become the champion of the word"+ new String(Character.toChars(0x1F451))+ new String(Character.toChars(0x1F525)) , new String(Character.toChars(0x1F44B))+ "Your mind deserves love too"+ new String(Character.toChars(0x1F9E0))+ new String(Character.toChars(0x1F970)) , new String(Character.toChars(0x1F4DE))+ "You had us at 'hello'"+ new String(Character.toChars(0x1F60D))+ new String(Character.toChars(0x263A))};
    public static final String[] default_notifs_subText =  {"Wordy has thousands of puzzles and packs to explore, and they're all free!", "Blow off some steam with a quick word puzzle, made just for you!", "Explore thousands of free word puzzles for endless entertainment!", "Play word puzzles now to train your brain and grow your IQ!", "Just solve word puzzles and watch your vocabulary expand and grow!", "Give it the workout it needs by solving some perfectly-crafted word puzzles!", "Discover thousands of fun word puzzles and packs to keep you delighted!"};


}
