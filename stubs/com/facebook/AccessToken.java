// Stand-in for the Facebook SDK (sign-in and sharing service): the sign-in token. Each token gets a
// fresh random token string; tokens never expire. Not the real SDK.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.token = UUID.randomUUID().toString().replace("-", "");
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by sign-in and sign-out (null when signed out). */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** Issues a new token string for the same user and permissions and answers it. */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        final AccessToken old = current;
        if (old == null) {
            post(() -> callback.OnTokenRefreshFailed(new FacebookException("No current access token")));
            return;
        }
        final AccessToken fresh = new AccessToken(old.userId, old.permissions);
        current = fresh;
        System.out.println("stub Facebook: refresh " + fresh.userId + " " + fresh.permissions);
        post(() -> callback.OnTokenRefreshed(fresh));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isExpired() {
        // Always false here, whereas the real token compares its expiry time with the current
        // time.
        return false;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
