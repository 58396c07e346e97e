// Stand-in for the Facebook SDK (sign-in and sharing service): a Graph API request. "/me" answers
// the local account's fields asked for; other paths answer an empty object. Not the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing here, whereas the real method returns the async task it starts.
     */
    public void executeAsync() {
        final JSONObject json = new JSONObject();
        if ("/me".equals(graphPath) || "me".equals(graphPath)) {
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields == null) {
                fields = "id,name";
            }
            for (String field : fields.split(",")) {
                // "picture.width(200)" asks for the field "picture".
                putAccountField(json, field.trim().split("[.{]")[0]);
            }
        } else {
            System.out.println("stub Facebook: graph " + httpMethod + " " + graphPath + " "
                    + (parameters == null ? "{}" : parameters.toString()));
        }
        if (callback != null) {
            // The response never carries an error here, whereas a real GraphResponse can carry a
            // request error.
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(json)));
        }
    }

    private void putAccountField(JSONObject json, String field) {
        try {
            switch (field) {
                case "id":
                    json.put("id", accessToken != null ? accessToken.getUserId() : LocalAccount.ID);
                    break;
                case "name":
                    json.put("name", LocalAccount.NAME);
                    break;
                case "first_name":
                    json.put("first_name", LocalAccount.FIRST_NAME);
                    break;
                case "last_name":
                    json.put("last_name", LocalAccount.LAST_NAME);
                    break;
                case "email":
                    json.put("email", LocalAccount.EMAIL);
                    break;
                default:
                    // The local account has no value for this field.
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
