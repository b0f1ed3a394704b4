package oracle.cloud.mobile.appconfig;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Answer of MobileBackend.loadAppConfig: the exception, or the loaded app config.
 */
public interface AppConfigCallback {

    void onComplete(ServiceProxyException exception, AppConfig appConfig);
}
