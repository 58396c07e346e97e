/*
 * Connects the game to the Facebook Android SDK for login and logout, game requests, link and
 * media sharing, Graph API calls, token refresh and app event logging. One shared instance is
 * created lazily by get() once setActivity has supplied an activity. Building it initialises the
 * SDK and registers the game request dialog, the share dialog and the login manager with a single
 * static CallbackManager. Every flow reports back by building a JSON object whose "type" names the
 * flow and passing it to sendCallback, which forwards it to GameSpecific.sendCallBack. A
 * successful login is not reported at once: it first fetches the profile through onApi with
 * USER_INFO, and that response produces the login payload.
 */
package in.mellavo.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import in.mellavo.GameSpecific;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points all reach the single instance held in fbWrapperObj, creating it on demand;
 * the instance fields hold the dialogs and login manager built for the activity set at creation
 * time.
 */
public class FacebookWrapper {

    /**
     * login() switches to publish-permission login when the raw permission string contains this
     * text anywhere.
     */
    static final String PUBLISH_ACTIONS = "publish_actions";
    /**
     * Keys and values of the JSON payloads handed to sendCallback; TYPE carries one of the TYPE_*
     * values (or "refreshToken") so the receiver can tell the flows apart.
     */
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_LOGOUT = "logout";
    public static final String TYPE = "type";
    public static final String SUCCESS = "success";
    public static final String API_ID = "apiId";
    public static final String KEY_REQ_ID = "request";
    public static final String KEY_TO = "to";
    public static final String KEY_POST_ID = "postId";
    public static final String TYPE_APP_REQUEST = "appRequest";
    public static final String TYPE_LINK_SHARE = "linkShare";
    public static final String TYPE_API = "api";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String GRANTED_PERMISSIONS = "permissions";
    public static final String KEY_ERROR = "error";
    /**
     * Stored under the request key in game-request payloads on cancel or error, in place of a real
     * request id.
     */
    public static final int FBERROR = -2;

    /**
     * Must run before get(), which returns null while no activity is set; dialogs already built
     * keep the activity they were created with, while login and event logging read this field on
     * each call.
     */
    public static void setActivity(Activity _activity) {
        activity = _activity;
    }

    private static Activity activity = null;
    /**
     * Assigned only by the login success callback; sendLoginCallBack reads the token and recently
     * granted permissions from it.
     */
    private static LoginResult loginResult = null;
    /**
     * One manager shared by the game request, share and login registrations, so all three deliver
     * their results through it; a new one replaces it each time initFbSDK runs.
     */
    private static CallbackManager callbackManager;
    public LoginManager loginManager;
    private ShareDialog shareDialog;
    public GameRequestDialog grd;

    public GameRequestDialog getGrd() {
        return grd;
    }

    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    static final String TAG = "2248Tiles/FB";
    static FacebookWrapper fbWrapperObj;
    /**
     * Passed as the first argument to GameSpecific.sendCallBack with every payload this class
     * sends.
     */
    static private final String CALLBACK_FUNCTION = "fbWrapperObj.jsbCallBack";

    /**
     * Graph request ids passed to onApi: they choose how the response is handled and name its
     * cache file, e.g. REQ_FRIENDS gives friendsData1.json; ids with no case in onApi's switch go
     * straight to caching and notification.
     */
    private final static int REQ_FRIENDS = 1;
    private final static int REQ_INVITABLE_FRIENDS = 2;
    private final static int REQ_ALL_OPEN = 3;
    private final static int REQ_DELETE_OPEN = 4;

    private final static int REQ_LEVELUP_COGS = 6;
    private final static int REQ_SPINNER_COGS = 7;
    private final static int USER_INFO = 8;
    private final static int REQ_PHOTO_UPLOAD = 5;

    /**
     * Lazily creates the shared instance on the first call after setActivity; later calls return
     * the same object.
     */
    public static FacebookWrapper get() {
        if (activity == null) {
            Log.e("2248Tiles", "Please set activity b4 init");
            return null;
        }

        if (fbWrapperObj == null)
            fbWrapperObj = new FacebookWrapper();

        return fbWrapperObj;
    }

    /**
     * Construction is the only place the SDK setup runs for an instance.
     */
    private FacebookWrapper() {
        initFbSDK();
    }

    /**
     * The SDK is initialised before the callback manager and dialogs are created because they
     * depend on it; all steps share one try, so an exception part way leaves the later fields
     * unset and is only logged.
     */
    public void initFbSDK() {
        try {
            Log.i("2248Tiles", "Setting activity in FB sdk:" + activity);
            setActivity(activity);
            FacebookSdk.sdkInitialize(activity);
            callbackManager = CallbackManager.Factory.create();

            grd = new GameRequestDialog(activity);
            // Game request results are turned into appRequest payloads, with the success value 0,
            // 1 or 2 taken from LOGIN_RESULT.
            grd.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {

                            JSONObject jObj = new JSONObject();
                            boolean noFriends = false;
                            try {
                                String id = result.getRequestId();

                                // With no request id nothing is sent back to the game for this
                                // dialog result.
                                if (id == null) {
                                    return;
                                }
                                Log.i("2248Tiles/GRD", result.getRequestRecipients() + "");
                                Log.i("2248Tiles/GRD", id + "");

                                jObj.put(TYPE, TYPE_APP_REQUEST);
                                jObj.put(KEY_REQ_ID, id);
                                jObj.put(SUCCESS, LOGIN_RESULT.SUCCESS.getValue());

                                List<String> arr = result.getRequestRecipients();

                                StringBuilder sb = new StringBuilder();

                                // Joins the recipients and trims the trailing comma, e.g.
                                // ["11","22"] gives "11,22," and then "11,22". Analytics
                                // receives the recipient count, 2.
                                for (String to : arr) {
                                    sb.append(to).append(",");
                                }
                                String toStr = sb.toString();
                                int toLen = toStr.length();
                                // No recipients leaves the builder empty: the player is told to
                                // pick a friend and no callback is sent; a JSON failure above
                                // leaves noFriends false, so the partly filled object is still
                                // sent.
                                if (0 >= toLen) {
                                    noFriends = true;
                                } else {
                                    toStr = toStr.substring(0, toLen - 1);
                                    jObj.put(KEY_TO, toStr);
                                    Analytics.invite("request", "any", arr.size());
                                }
                            } catch (JSONException e) {
                                Analytics.logException(e);
                            }

                            if (noFriends) {
                                PSUtil.showMessage("You have not selected any friends. Please select a friend to continue.");
                            } else {
                                sendCallback(jObj);
                            }

                        }

                        @Override
                        public void onCancel() {
                            Log.e("2248Tiles", "error cancel");
                            JSONObject jObj = new JSONObject();
                            try {
                                jObj.put(TYPE, TYPE_APP_REQUEST);
                                jObj.put(KEY_REQ_ID, FBERROR);
                                jObj.put(SUCCESS, LOGIN_RESULT.CANCEL.getValue());
                            } catch (JSONException e) {
                                Analytics.logException(e);
                            }
                            sendCallback(jObj);

                        }

                        @Override
                        public void onError(FacebookException error) {
                            JSONObject jObj = new JSONObject();
                            try {
                                jObj.put(TYPE, TYPE_APP_REQUEST);
                                jObj.put(KEY_REQ_ID, FBERROR);
                                jObj.put(SUCCESS, LOGIN_RESULT.ERROR.getValue());
                                jObj.put(KEY_ERROR, error.getLocalizedMessage());
                            } catch (JSONException e) {
                                Analytics.logException(e);
                            }
                            sendCallback(jObj);
                        }
                    });

        shareDialog = new ShareDialog(activity);
        // The one share dialog serves link, video and photo sharing, so every share outcome
        // arrives here and is reported with type linkShare.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "share link success");
                JSONObject jObj = new JSONObject();
                try{
                jObj.put(TYPE, TYPE_LINK_SHARE);
                jObj.put(KEY_POST_ID, result.getPostId());
                jObj.put(SUCCESS, LOGIN_RESULT.SUCCESS.getValue());
                } catch (Exception e){
                    Analytics.logException(e);
                }
                // The success message is shown to the player before the game is notified.
                PSUtil.showMessage("Post Shared Successfully!");
                sendCallback(jObj);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "share link cancel");
                JSONObject jObj = new JSONObject();
                try{
                    jObj.put(TYPE, TYPE_LINK_SHARE);
                    jObj.put(SUCCESS, LOGIN_RESULT.CANCEL.getValue());
                } catch (Exception e){
                    Analytics.logException(e);
                }
                sendCallback(jObj);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "share link error");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put(TYPE, TYPE_LINK_SHARE);
                    jObj.put(KEY_ERROR, error.getLocalizedMessage());
                    jObj.put(SUCCESS, LOGIN_RESULT.ERROR.getValue());
                } catch (Exception e){
                    Analytics.logException(e);
                }
                sendCallback(jObj);
            }
        });

        loginManager = LoginManager.getInstance();
        // Success does not reply yet: it keeps the result and requests the profile, and the login
        // payload is sent once the /me response arrives; cancel and error reply at once, which
        // sendLoginCallBack turns into success -1.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult _loginResult) {
                        Log.d(TAG, "login success");
                        loginResult = _loginResult;
                        getUserInformation();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "login cancel");
                        sendLoginCallBack(LOGIN_RESULT.CANCEL, null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "login error " + error.getMessage());
                        sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                    }
                });
        } catch (Exception e){
            Analytics.logException(e);
        }
    }

    /**
     * data must be a JSON object with optional message, to (comma-separated recipient ids) and
     * title; malformed JSON throws before any dialog opens, and the outcome arrives later through
     * the game request callback.
     */
    public static void appRequests(String data) throws JSONException {
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();

        JSONObject obj = new JSONObject(data);

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        Analytics.sendReport("Sending FB Game Requests");
        if (obj.has("message")) {
            builder.setMessage(obj.getString("message"));
        }

        if (obj.has("to")) {
            String recipients = obj.getString("to");
            builder.setTo(recipients);
            // Logs the recipient count first, e.g. "11,22" splits into 2 ids.
            Log.d("2248Tiles", "to = " + recipients.split(",").length + "," + recipients);
        }

        if (obj.has("title")) {
            builder.setTitle(obj.getString("title"));
        }

        fbWrapperObj.grd.show(builder.build());

    }

    /**
     * data is a comma-separated permission list, e.g. "public_profile,email" becomes a two-item
     * list; if publish_actions appears in it, the whole list is requested as publish permissions.
     */
    public static void login(String data) {
        Log.d(TAG, "login attempt");
        if (fbWrapperObj == null) {
            fbWrapperObj = FacebookWrapper.get();
        }
        Analytics.sendReport("Attempting FB Login");
        String[] permissionList = data.split(",");

        if (data.contains(PUBLISH_ACTIONS)) {
            fbWrapperObj.loginManager.logInWithPublishPermissions(activity, Arrays.asList(permissionList));
        } else {
            fbWrapperObj.loginManager.logInWithReadPermissions(activity, Arrays.asList(permissionList));
        }
    }

    /**
     * Reports success 0 only when the code is SUCCESS and a login result is held; any other case
     * sends success -1 with no token, so the enum's 1 and 2 never reach login payloads.
     */
    public static void sendLoginCallBack(LOGIN_RESULT code, JSONObject data) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(TYPE, TYPE_LOGIN);
            Analytics.sendReport("FBLogin Call back" + code);
            if (code == LOGIN_RESULT.SUCCESS && loginResult != null) {
                jobj.put(SUCCESS, 0);
                jobj.put(ACCESS_TOKEN, loginResult.getAccessToken().getToken());

                // Joined with commas and the trailing comma trimmed, e.g.
                // {"email","public_profile"} gives "email,public_profile" in set order; an empty
                // set gives "".
                Set<String> grantedPermissions = loginResult.getRecentlyGrantedPermissions();

                String permissions = "";
                for (String perm : grantedPermissions) {
                    permissions += perm + ",";
                }
                if(permissions.length()>0)
                permissions = permissions.substring(0, permissions.length()-1);



                jobj.put(GRANTED_PERMISSIONS, permissions);

                // Only these profile fields are copied from the Graph response; the type and apiId
                // keys onApi added are left behind.
                if (data != null) {
                    if (data.has("id")) {
                        jobj.put("id", data.get("id"));

                    }
                    if (data.has("name")) {
                        jobj.put("name", data.get("name"));

                    }
                    if (data.has("gender")) {
                        jobj.put("gender", data.get("gender"));

                    }
                    if (data.has("email")) {
                        jobj.put("email", data.get("email"));
                    }
                    if (data.has("token_for_business")) {
                        jobj.put("token_for_business", data.get("token_for_business"));
                    }
                }
            } else {
                jobj.put(SUCCESS, -1);
            }

        } catch (JSONException e) {
            Analytics.logException(e);
        }
        jobj.toString();

        // The route key is added inside sendCallback, after the login fields are set.
        sendCallback(jobj)	;
    }

    /**
     * Returns "" when there is no token or it has expired; an expired token starts an async
     * refresh whose result is only logged, so a later call is needed to obtain the new token.
     */
    public static String getAccessToken() {
        String accessToken = "";

        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();

        if (isFacebookLoggedIn()) {
            if (currentAccessToken.isExpired()) {

                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        Log.d("2248Tiles", "access token refreshed");
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        Log.d("2248Tiles", "access token failed to refresh");
                    }
                });
            } else {
                accessToken = currentAccessToken.getToken();
            }
        }
        Log.d(TAG, "returning access token");
        return accessToken;
    }

    /**
     * True whenever a current token exists, expired or not; a failure while reading it is logged
     * and gives false.
     */
    public static boolean isFacebookLoggedIn() {
        boolean val = false;
        try {
            val = AccessToken.getCurrentAccessToken() != null;
        } catch (Exception e){
            Analytics.logException(e);
        }
        return val;


    }

    /**
     * Requests names and 200x200 pictures of up to 200 friends in one call; the response is passed
     * to Friends.updatePlayingFriends and cached as friendsData1.json.
     */
    public static void getPlayingFriends() {
        // onApi expects the params as a JSON string
        JSONObject params = new JSONObject();
        try {
            params.put("fields", "name,picture.width(200).height(200)");
            params.put("limit", 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApi("/me/friends", "GET", params.toString(), REQ_FRIENDS);
    }

    /**
     * Used by the login success callback; the USER_INFO id makes onApi turn the /me response into
     * the login payload instead of caching it.
     */
    public static void getUserInformation() {
        JSONObject params = new JSONObject();
        try {
            params.put("fields", "id,name,email,gender,token_for_business");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApi("/me", "GET", params.toString(), USER_INFO);

    }

    public static void getInvitableFriends() {
    }

    /**
     * params must be a JSON object string; mode "POST" or "DELETE" selects that method, while null
     * or any other text gives GET.
     */
    public static void onApi(final String graphPath, final String mode, final String params, final int apiId) {
        try {
            Analytics.sendReport("Getting FB Request " + graphPath);
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Cache file named from apiId, e.g. apiId 8 gives friendsData8.json.
            final String fileName = "friendsData" + apiId + ".json";

            // Without a token the call ends here and nothing is sent back to the game.
            if (accessToken == null) {
                Log.i("2248Tiles", "DEBUG:: Not making api call as access token is null");
                return;
            }
            final HttpMethod httpMode;
            if (mode == null) {
                httpMode = HttpMethod.GET;
            } else {
                switch (mode) {
                    case "POST":
                        httpMode = HttpMethod.POST;
                        break;
                    case "DELETE":
                        httpMode = HttpMethod.DELETE;
                        break;
                    default:
                        httpMode = HttpMethod.GET;
                }
            }
            Bundle paramsBundle = new Bundle();
            JSONObject jObj;
            try {
                jObj = new JSONObject(params);
            } catch (JSONException e) {
                Log.e("2248Tiles", "Json exception while parsing in onApi:" + params);
                return;
            }


            // Every value is read as a string (Android's JSONObject.getString coerces numbers), so
            // the limit 200 from getPlayingFriends is sent as "200".
            Iterator<String> iter = jObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = jObj.getString(key);
                    paramsBundle.putString(key, value);
                } catch (JSONException e) {
                    Analytics.logException(e);
                }
            }

            if (!graphPath.contains("/me")) {

            }

            GraphRequest request = new GraphRequest(accessToken,
                    graphPath, paramsBundle, httpMode,

                    new GraphRequest.Callback() {
                        public void onCompleted(final GraphResponse resp) {
                            // The response is handled on the activity's UI thread before any game
                            // state or callback is touched.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject respJson = resp.getJSONObject();
                                    // A response without a JSON body is reported only for
                                    // USER_INFO, as a login error; other ids return without
                                    // telling the game.
                                    if(respJson == null){//if response is null
                                        if(apiId == USER_INFO) // if api call of user info
                                        sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                                        return;
                                    }
                                    try {
                                    // The response is tagged with type api and its id before
                                    // dispatch, so the cached file carries them too.
                                    respJson.put(TYPE, TYPE_API);
                                    respJson.put(API_ID, apiId);

                                    switch (apiId) {
                                        case REQ_FRIENDS:
                                            Analytics.sendReport("FB Response - Playing Friends");
                                            Friends.updatePlayingFriends(respJson);
                                            break;

                                        case REQ_INVITABLE_FRIENDS:
                                            Analytics.sendReport("FB Response - Invitable Friends");
                                            Friends.updateInvitableFriends(respJson);
                                            break;

                                        case REQ_ALL_OPEN:
                                            Analytics.sendReport("FB Response - Open Requests");
                                            break;

                                        case REQ_DELETE_OPEN:
                                            Analytics.sendReport("FB Response - Delete Requests");
                                            break;

                                        case USER_INFO:
                                            if(respJson.has("error")) {
                                                sendLoginCallBack(LOGIN_RESULT.ERROR, null); // send the response to game
                                            } else {
                                                sendLoginCallBack(LOGIN_RESULT.SUCCESS, respJson); // send the response to game
                                            }
                                            // USER_INFO returns here, so profile data is neither
                                            // cached nor sent as an api payload.
                                            return;
                                    }

                                    } catch (Exception e){
                                        Analytics.logException(e);
                                    }
                                    // The game receives the cache file name rather than the body,
                                    // e.g. {"type":"api","data":"friendsData1.json","apiId":1}; if
                                    // saving throws, the partly filled object is still sent.
                                    JSONObject json = new JSONObject();
                                    try {
                                        GameSpecific.saveToLocalStorage(fileName, respJson.toString());
                                        json.put("type", "api");
                                        json.put("data", fileName);
                                        json.put("apiId", apiId);
                                        json.toString();
                                    } catch (Exception e){
                                        Analytics.logException(e);
                                    }
                                    sendCallback(json);

                                }
                            });
                        }
                    });
            request.executeAsync();
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Logs out through the login manager and sends no payload to the game.
     */
    public static void logout() {
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();

        try {
            fbWrapperObj.loginManager.logOut();
        } catch (Exception e) {
            Log.e("2248Tiles", "Logging out had exception");
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    /**
     * Returns "" when there is no current token; the resulting exception is caught and logged.
     */
    public static String getUserID() {
        String uid = "";
        try {
            uid = AccessToken.getCurrentAccessToken().getUserId();
        } catch(Exception e){
            Analytics.logException(e);
        }
        return uid;
    }

    /**
     * When the SDK cannot show a link share, nothing happens and no payload is sent.
     */
    public static void shareLink(String link){
        if(fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();
        if(ShareDialog.canShow(ShareLinkContent.class)){
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .build();
            Analytics.sendReport("FB Share");
            fbWrapperObj.shareDialog.show(content);
        }
    }

    /**
     * Shares share_photo.png and share_video.mp4 from the app files directory together as one
     * media post; a failure while building or showing is logged and the player sees a retry
     * message, while the dialog's own outcome arrives through the share callback.
     */
    public static void shareVideo() {
        if(fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();
        try {
            ShareVideo shareVideo = new ShareVideo
                    .Builder()
                    .setLocalUrl(Uri.fromFile(new File(PSUtil.getFilesDirPath() + "/share_video.mp4")))
                    .build();
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
            Bitmap bmp = BitmapFactory.decodeFile(PSUtil.getFilesDirPath() + "/share_photo.png");
            SharePhoto photo =  new SharePhoto.Builder()
                    .setBitmap(bmp)
                    .build();
            ShareContent shareContent = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .addMedium(shareVideo)
                    .build();

            fbWrapperObj.shareDialog.show(shareContent);

        } catch(Exception e){
            Analytics.logException(e);
            Log.i("2248Tiles", "Video sharing failed");
            PSUtil.showMessage("Unable to complete action. Please try again in some time.");

        }

    }

    /**
     * Same flow as shareVideo with only the photo, reusing the same failure handling and message.
     */
    public static void sharePhotoOnFb(){
        if(fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();
        try {
            Bitmap bmp = BitmapFactory.decodeFile(PSUtil.getFilesDirPath() + "/share_photo.png");
            SharePhoto photo =  new SharePhoto.Builder()
                    .setBitmap(bmp)
                    .build();
            ShareContent shareContent = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .build();

            fbWrapperObj.shareDialog.show(shareContent);

        } catch(Exception e){
            Analytics.logException(e);
            Log.i("2248Tiles", "Video sharing failed");
            PSUtil.showMessage("Unable to complete action. Please try again in some time.");

        }


    }

    /**
     * When a token exists, the game gets a refreshToken payload: the current token right away, or
     * after an async refresh the new token, or "" if refresh fails; with no token nothing is sent.
     */
    public static void refreshAccessToken(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (isFacebookLoggedIn()) {
            if (accessToken.isExpired()) {

                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        Log.d("2248Tiles", "access token refreshed");
                        sendRefreshedAccessToken(accessToken.getToken(), accessToken.getPermissions());
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        Log.d("2248Tiles", "access token failed to refresh");
                        sendRefreshedAccessToken("", null);
                    }
                });
            } else {
                sendRefreshedAccessToken(accessToken.getToken(), accessToken.getPermissions());
            }
        }


    }

    /**
     * Builds {"type":"refreshToken","accessToken":token,"permissions":"a,b"}; null permissions, as
     * sent after a failed refresh, give "".
     */
    public static void sendRefreshedAccessToken(String token, Set<String> grantedPermissions) {

        String permissions = "";
        if(grantedPermissions != null) {
            for (String perm : grantedPermissions) {
                permissions += perm + ",";
            }
            if(permissions.length()>0)
            permissions = permissions.substring(0, permissions.length() - 1);
        }
        JSONObject jObj = new JSONObject();
        try{
            jObj.put(TYPE, "refreshToken");
            jObj.put(ACCESS_TOKEN, token);
            jObj.put(GRANTED_PERMISSIONS, permissions);

        } catch (JSONException e){
            Analytics.logException(e);
        }
        sendCallback(jObj);


    }

    /**
     * Adds route "facebook" to the caller's object itself, ignoring any failure, then sends its
     * string form with CALLBACK_FUNCTION.
     */
    public static void sendCallback(JSONObject jObj) {

        try{
            jObj.put("route",  "facebook");
        }catch (Exception e) {
        }
        GameSpecific.sendCallBack(CALLBACK_FUNCTION, jObj.toString());

    }

    /**
     * Status codes in game-request and share payloads; login payloads use 0 and -1 instead.
     */
    enum LOGIN_RESULT {
        SUCCESS(0),
        CANCEL(1),
        ERROR(2);

        private int value;
        LOGIN_RESULT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Maps the action argument "a" to a case and runs it, reading "p", "rev" or "eventName" as
     * needed; it returns false for an unknown action, the login state for isLoggedIn, and true
     * otherwise.
     */
    public static boolean handleDartCall(MethodCall call) {
        boolean result = true;
        final String action = call.argument("a");
        Log.i("2248Tiles","chat: handle Dart Call - action:" + action);
        int val = -1;
        switch(action){
            case "login":
                val = 0;
                break;
            case "logout":
                val = 1;
                break;
            case "isLoggedIn":
                val = 2;
                break;

            case "refreshToken":
                val = 3;
                break;

            case "facebookRevenueEvent":
                val = 4;
                break;

            case "facebookEvent":
                val = 5;
                break;

        }

        switch(val) {
            case 0:
                login((String)call.argument("p"));
                break;

            case 1:
                logout();
                break;
            case 2:
                result = isFacebookLoggedIn();
                break;
            case 3:
                refreshAccessToken();
                break;
            case 4:
                triggerFacebookRevenueEvent((String) call.argument("rev"));
                break;

            case 5:
                triggerFacebookEvent((String) call.argument("eventName"));
                break;
            default:
                result = false;

        }

        return result;
    }

    /**
     * The rev text is parsed as a double, e.g. "0.25", and logged as a USD purchase event; text
     * that is not a number makes parseDouble throw.
     */
    public static void triggerFacebookRevenueEvent(String val) {
        Log.d("2248Tiles", "ad rev on client: facebook call received java side with val " + val);

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        params.putString("fb_currency", "USD");
        logger.logEvent("fb_mobile_purchase", Double.parseDouble(val), params);
    }

    /**
     * Logs the named event with no value or parameters.
     */
    public static void triggerFacebookEvent(String eventName) {
        Log.d("2248Tiles", "ad rev on client: facebook call received java side with event name: " + eventName);

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent(eventName);
    }
}
