// Stand-in for the Facebook SDK (sign-in and sharing service): the activity-result router. Not the
// real SDK. Sign-in and dialogs answer on the main looper without an activity round trip, so no
// activity result is ever pending here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /** Answers whether the result belonged to the SDK; none does in the stand-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
