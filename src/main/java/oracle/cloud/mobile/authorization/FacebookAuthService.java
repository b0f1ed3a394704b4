/*
 * Drives a Facebook login through the SDK's shared LoginManager. setup must run first, so the
 * login result that the host passes to the CallbackManager reaches the given callback.
 * authenticateSocial then starts a login with read or publish permissions, chosen from the
 * SocialConfig. Sign-in state is not kept here; it is read from the SDK's current access token,
 * which logout clears and the refresh methods renew.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.mobilebackend.MobileBackend;

/**
 * Signs users in through the Facebook SDK's LoginManager, with the permissions of a SocialConfig.
 */
public class FacebookAuthService {

    private final SocialConfig socialConfig;
    /**
     * Null until setup runs; the host's onActivityResult must be relayed to it for the login to
     * finish.
     */
    private CallbackManager callbackManager;

    public FacebookAuthService(SocialConfig socialConfig, MobileBackend mobileBackend) {
        this.socialConfig = socialConfig;
    }

    public void setup(Context context, FacebookCallback<LoginResult> callback) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public void authenticateSocial(Activity activity) {
        // Publish and read permissions are asked for in separate logins, and only the config's
        // publish flag picks between them, so a config without it gets a read login.
        if (socialConfig.isLoginWithPublishPermission()) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, getPermissions());
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, getPermissions());
        }
    }

    public void authenticateSocial(Fragment fragment) {
        if (socialConfig.isLoginWithPublishPermission()) {
            LoginManager.getInstance().logInWithPublishPermissions(fragment, getPermissions());
        } else {
            LoginManager.getInstance().logInWithReadPermissions(fragment, getPermissions());
        }
    }

    /**
     * Splits the comma-separated scopes, trims each entry and drops blanks: " email,
     * ,public_profile" gives [email, public_profile], and empty scopes give an empty list.
     */
    private List<String> getPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String scope : socialConfig.getScopes().split(",")) {
            if (!scope.trim().isEmpty()) {
                permissions.add(scope.trim());
            }
        }
        return permissions;
    }

    public void logout(AuthorizationCallback callback) {
        // The callback is told right after the SDK logout, with no error, and nothing is sent to
        // the backend.
        LoginManager.getInstance().logOut();
        callback.onCompletion(null);
    }

    public CallbackManager getCallBackManager() {
        return callbackManager;
    }

    public boolean isAuthorized() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token counts as signed out even while it is still the SDK's current one.
        return token != null && !token.isExpired();
    }

    public void refreshTokenAsync(final RefreshTokenCallback callback) {
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                // Only the token string is handed on, without its expiry.
                callback.onComplete(null, accessToken.getToken());
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                callback.onComplete(new ServiceProxyException(exception.getMessage()), null);
            }
        });
    }

    // The SDK refreshes only asynchronously.
    public void refreshToken(RefreshTokenCallback callback) {
        refreshTokenAsync(callback);
    }
}
