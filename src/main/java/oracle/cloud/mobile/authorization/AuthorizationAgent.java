package oracle.cloud.mobile.authorization;

import android.app.Activity;

import java.util.Map;

/**
 * Signs the app's user in to a mobile backend and gives the headers that its requests carry.
 */
public interface AuthorizationAgent {

    void authenticateAnonymous(Activity activity, AuthorizationCallback callback);

    void logout(AuthorizationCallback callback);

    boolean isAuthorized();

    User getCurrentUser();

    Map<String, String> getHTTPHeaders();
}
