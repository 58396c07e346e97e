// Stand-in for the Facebook SDK (sign-in and sharing service): the share dialog. Every share is
// posted and answered with a new post id on the main looper. Not the real SDK.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalAccount;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private static int posts;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true here; the real SDK checks whether this kind of content can be shown on the
        // device.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * No dialog is shown and the user never cancels here.
     */
    public void show(ShareContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        String userId = token != null ? token.getUserId() : LocalAccount.ID;
        final Sharer.Result result = new Sharer.Result(userId + "_" + (++posts));
        final FacebookCallback<Sharer.Result> cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(result));
        }
    }
}
