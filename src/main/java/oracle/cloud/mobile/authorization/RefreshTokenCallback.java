package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Told the new access token, or the exception, of a token refresh.
 */
public interface RefreshTokenCallback {

    void onComplete(ServiceProxyException exception, String accessToken);
}
