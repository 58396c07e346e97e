/*
 * init ignores the activity it is given, so calling it has no effect.
 */
package in.mellavo.common.experimental;

import android.app.Activity;

/**
 * Experimental ad logic. PSUtil.init starts it; this game has no experiment running in it yet.
 */
public class AdIntelligence {
    public static void init(Activity act) {
    }
}
