// Stand-in for the Facebook SDK (sign-in and sharing service): the SDK's error. Not the real SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
