/*
 * Sends form-encoded POST requests to one fixed URI per instance and routes the replies. All
 * instances share a static Context and a static Volley queue, so setContext must be called before
 * the first sendHttpRequest. Each reply goes to the instance's ServerResponseHandler if one is
 * set. With no handler, successes go to GameSpecific.processResponse and failures are only logged.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

public class Controller {

    /**
     * Static and shared by every Controller, so one setContext call covers all instances.
     */
    private static Context context = null;
    /**
     * Created lazily on the first request and then reused by every instance.
     */
    private static RequestQueue queue = null;
    private String uri = null;
    /**
     * When null, success bodies go to GameSpecific and errors are dropped after logging.
     */
    public ServerResponseHandler responseHandler = null;

    public Controller(String uri) {
        this.uri = uri;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public void setServerRespHandlerObject(ServerResponseHandler serverRespObj) {
        this.responseHandler = serverRespObj;
    }

    /**
     * Builds the shared Volley queue on the first call, so setContext must run first. Any exception
     * while queuing is sent to Analytics rather than thrown, and then neither callback runs.
     */
    public void sendHttpRequest(final String controller, final String action, final HashMap<String, String> map) {
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }

            // controller and action only label the log lines; the server sees just the URI and the
            // map's fields.
            StringRequest sr = new StringRequest(Request.Method.POST, this.uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("2248Tiles", "Controller:" + controller + ";Action:" + action + " success response" + response);
                    processResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("2248Tiles", "Controller:" + controller + ";Action:" + action + " error response:" + error.getMessage());
                    processError(error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes this map as the POST body, so its keys and values are
                    // the request fields.
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // This header matches the form encoding of getParams.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };

            queue.add(sr);
        } catch (Exception e) {
            Analytics.logException(e);
        }

    }

    public void processResponse(String response) {
        if (this.responseHandler != null) {
            this.responseHandler.onSuccess(response);
        } else {
            GameSpecific.processResponse(response);
        }
    }

    /**
     * With no handler, the error goes nowhere beyond the log line in onErrorResponse.
     */
    public void processError(VolleyError e) {
        if (this.responseHandler != null) {
            this.responseHandler.onFailure(e);
        }
    }


    /**
     * The two hooks are package-private, so only subclasses in this package can override them; a
     * subclass that does not override them gets a log line only.
     */
    abstract public static class ServerResponseHandler {
        void onSuccess(String resp) {
            Log.e("2248Tiles", "ServerResponseHandler onSuccess not handled");
        }
        void onFailure(VolleyError e) {
            Log.e("2248Tiles", "ServerResponseHandler onFailure not handled");
        }
    }

}
