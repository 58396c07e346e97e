// Stand-in for the Facebook SDK (sign-in and sharing service): signs the one local account
// (com.facebook.LocalAccount) in for the permissions asked for and answers the registered callback
// on the main looper; a run can make the next sign-in be cancelled. Not the real SDK.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalAccount;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private static boolean cancelNext;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Makes the next sign-in end as cancelled by the user. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored and results are posted directly, whereas the real SDK
        // delivers them through CallbackManager.onActivityResult.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        System.out.println("stub Facebook: logout");
    }

    private void logIn(Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cancelNext) {
            cancelNext = false;
            System.out.println("stub Facebook: login cancelled " + permissions);
            if (cb != null) {
                post(cb::onCancel);
            }
            return;
        }
        final AccessToken token = new AccessToken(LocalAccount.ID, permissions);
        AccessToken.setCurrentAccessToken(token);
        System.out.println("stub Facebook: login " + token.getPermissions());
        if (cb != null) {
            // Every requested permission counts as granted here, whereas the real SDK reports only
            // those the user granted.
            post(() -> cb.onSuccess(new LoginResult(token, token.getPermissions())));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
