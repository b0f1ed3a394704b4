package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Told the user, or the exception, of a user lookup.
 */
public interface UserRegistrationCallback {

    void onComplete(ServiceProxyException exception, User user);
}
