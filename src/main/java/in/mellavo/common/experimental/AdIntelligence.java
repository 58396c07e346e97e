package in.mellavo.common.experimental;

import android.app.Activity;

/**
 * Experimental ad logic. PSUtil.init starts it; nothing in this game reads from it yet.
 */
public class AdIntelligence {
    private static Activity activity = null;

    public static void init(Activity act) {
        activity = act;
    }
}
