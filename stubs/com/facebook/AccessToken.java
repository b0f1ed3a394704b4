package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's AccessToken (stubs/): the signed-in user's token, kept in
 * memory, with the user's fields that GraphRequest answers.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final long expires = System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000; // sixty days
    final Bundle userFields;

    public AccessToken(String token, String userId, Bundle userFields) {
        this.token = token;
        this.userId = userId;
        this.userFields = userFields;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    /**
     * On the main looper, gives the current token a new value and a fresh expiry.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken old = currentAccessToken;
            if (old == null) {
                callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
                return;
            }
            currentAccessToken = new AccessToken(UUID.randomUUID().toString(), old.userId, old.userFields);
            callback.OnTokenRefreshed(currentAccessToken);
        });
    }

    public interface AccessTokenRefreshCallback {

        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
