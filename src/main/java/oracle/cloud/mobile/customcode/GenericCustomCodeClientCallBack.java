package oracle.cloud.mobile.customcode;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Answer of a custom API call: the exception, or the response body.
 */
public interface GenericCustomCodeClientCallBack {

    void onComplete(ServiceProxyException exception, String response);
}
