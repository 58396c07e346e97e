// Stand-in for the Facebook SDK (sign-in and sharing service): the game request dialog. Every
// request is sent and answered with a new request id and the content's recipients on the main
// looper. Not the real SDK.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    private static int requests;

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * No dialog is shown here: the request succeeds at once on the main looper with the parsed
     * recipients, whereas in the real SDK the user picks friends and may cancel.
     */
    public void show(GameRequestContent content) {
        List<String> recipients = new ArrayList<>();
        if (content.getTo() != null) {
            for (String id : content.getTo().split(",")) {
                if (!id.trim().isEmpty()) {
                    recipients.add(id.trim());
                }
            }
        }
        final Result result = new Result(String.valueOf(++requests), recipients);
        final FacebookCallback<Result> cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(result));
        }
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
