// Stand-in for the Facebook SDK's GraphRequest: answers /me from the token's account and DELETE /me/permissions/ by dropping the token; results are posted on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;
    private final GraphJSONObjectCallback meCallback;
    private Bundle parameters;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this(token, graphPath, parameters, method, callback, null);
    }

    private GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method,
                         Callback callback, GraphJSONObjectCallback meCallback) {
        this.token = token;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
        this.meCallback = meCallback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", null, HttpMethod.GET, null, callback);
    }

    /**
     * The parameters are stored but never read, so a fields parameter does not narrow the /me
     * answer as it does in the Facebook SDK.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphRequestAsyncTask executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        return new GraphRequestAsyncTask();
    }

    private void execute() {
        if (meCallback != null) {
            JSONObject me = new JSONObject();
            try {
                me.put("id", token.userId);
                me.put("name", token.name);
                me.put("email", token.email);
                me.put("gender", token.gender);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            meCallback.onCompleted(me, new GraphResponse(me));
            return;
        }
        JSONObject answer = new JSONObject();
        // Only this request has an effect, and any other path or method answers an empty object
        // without a network call.
        if (method == HttpMethod.DELETE && graphPath != null && graphPath.startsWith("/me/permissions")) {
            AccessToken.setCurrentAccessToken(null);
            try {
                answer.put("success", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (callback != null) {
            callback.onCompleted(new GraphResponse(answer));
        }
    }
}
