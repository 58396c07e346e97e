// Stand-in for the Facebook SDK (sign-in and sharing service): the one local account the stand-in
// signs in. Not part of the real SDK.
package com.facebook;

public final class LocalAccount {

    public static final String ID = "100000000000001";
    public static final String NAME = "Local Player";
    public static final String FIRST_NAME = "Local";
    public static final String LAST_NAME = "Player";
    public static final String EMAIL = "local.player@example.com";

    private LocalAccount() {
    }
}
