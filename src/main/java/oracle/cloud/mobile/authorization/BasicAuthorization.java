/*
 * Anonymous authorization for a MobileBackend. Signing in or out only flips a flag and tells the
 * callback at once with no error. getHTTPHeaders reads the backend's config on each call, so the
 * headers follow that flag. MobileBackend installs this agent in its constructor.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.mobilebackend.MobileBackend;

/**
 * Anonymous sign-in with the backend's anonymous key. An anonymous session has no user.
 */
public class BasicAuthorization implements AuthorizationAgent {

    private final MobileBackend mobileBackend;
    /**
     * False until authenticateAnonymous runs; it decides whether the Authorization header is
     * added.
     */
    private boolean authorized;

    public BasicAuthorization(MobileBackend mobileBackend) {
        this.mobileBackend = mobileBackend;
    }

    @Override
    public void authenticateAnonymous(Activity activity, AuthorizationCallback callback) {
        // Nothing is sent to the server, and the callback runs on the caller's thread before this
        // returns.
        authorized = true;
        callback.onCompletion(null);
    }

    @Override
    public void logout(AuthorizationCallback callback) {
        authorized = false;
        callback.onCompletion(null);
    }

    @Override
    public boolean isAuthorized() {
        return authorized;
    }

    @Override
    public User getCurrentUser() {
        return null;
    }

    /**
     * The backend id always; the anonymous key only once signed in.
     */
    @Override
    public Map<String, String> getHTTPHeaders() {
        BaseConfig config = mobileBackend.getConfig();
        Map<String, String> headers = new HashMap<>();
        headers.put("Oracle-Mobile-Backend-Id", config.getBackendId());
        if (authorized) {
            headers.put("Authorization", "Basic " + config.getAnonToken());
        }
        return headers;
    }
}
