/*
 * Answers the me request on the main looper from fields kept in the access token, not from the
 * Graph API over the network; a token that is not current or has expired gets an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's GraphRequest (stubs/): the "me" request, answered from the
 * fields of the user that signed in.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main looper with the requested "fields" of the current token's user.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
                callback.onCompleted(null, new GraphResponse("error: the access token is not current or has expired"));
                return;
            }
            Map<String, String> fields = new HashMap<>();
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (accessToken.userFields.containsKey(field)) {
                    fields.put(field, accessToken.userFields.getString(field));
                }
            }
            JSONObject me = new JSONObject(fields);
            callback.onCompleted(me, new GraphResponse(me.toString()));
        });
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
