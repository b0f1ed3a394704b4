package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Told when a sign-in or sign-out ends: null on success.
 */
public interface AuthorizationCallback {

    void onCompletion(ServiceProxyException exception);
}
