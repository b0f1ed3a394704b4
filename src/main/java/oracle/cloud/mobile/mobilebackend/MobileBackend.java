/*
 * One configured backend: it holds the application context, the settings, a diagnostics session id
 * made once per instance, and the current authorization agent, which starts as an anonymous
 * BasicAuthorization. Its requests carry the agent's auth headers plus diagnostic headers.
 * loadAppConfig fetches the client app config from the platform path of the backend URL on a
 * background thread and caches it for getAppConfig. Service proxies are made once per class and
 * share this backend.
 */
package oracle.cloud.mobile.mobilebackend;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.appconfig.AppConfig;
import oracle.cloud.mobile.appconfig.AppConfigCallback;
import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.authorization.BasicAuthorization;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.diagnostics.Diagnostics;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.rest.RestRequest;

/**
 * One backend of the app's config, with its agent and the headers its requests carry.
 */
public class MobileBackend {

    private final Context mContext;
    private final String mName;
    private final BaseConfig mConfig;
    /**
     * Made together with the backend, so every request from this instance carries the same session
     * id.
     */
    private final Diagnostics mDiagnostics = new Diagnostics();
    private final Map<Class<?>, ServiceProxy> mProxies = new HashMap<>();
    private AuthorizationAgent mAuthorization;
    private String mComponentName;
    private AppConfig mAppConfig;

    MobileBackend(Context context, String name, BaseConfig config) {
        mContext = context;
        mName = name;
        mConfig = config;
        // Starts anonymous so that headers can be built before any sign-in; the agent keeps this
        // backend to read its config.
        mAuthorization = new BasicAuthorization(this);
    }

    public String getName() {
        return mName;
    }

    public BaseConfig getConfig() {
        return mConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public Diagnostics getDiagnostics() {
        return mDiagnostics;
    }

    public AuthorizationAgent getAuthorization() {
        return mAuthorization;
    }

    public void setAuthorization(AuthorizationAgent authorization) {
        mAuthorization = authorization;
    }

    /**
     * Builds and installs the agent of the given type. The core builds only BASIC; any other type
     * gives none.
     */
    public AuthorizationAgent getAuthorization(AuthType authType) {
        // The new agent replaces the current one, so later requests take their auth headers from
        // it, and a fresh BasicAuthorization starts signed out.
        mAuthorization = authType == AuthType.BASIC ? new BasicAuthorization(this) : null;
        return mAuthorization;
    }

    public String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCarrierName() {
        return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public void updateComponentName(Context context) {
        // Keeps only the simple class name of the given context, for example the bare name of an
        // Activity subclass.
        mComponentName = context.getClass().getSimpleName();
    }

    public String getComponentName() {
        return mComponentName;
    }

    public void populateDiagnosticHeaders(Map<String, String> headers) {
        headers.put("Oracle-Mobile-Diagnostic-Session-ID", mDiagnostics.getSessionID());
        headers.put("Oracle-Mobile-Device-ID", getDeviceID());
    }

    public void populateAuthHeaders(Map<String, String> headers) {
        // putAll lets the agent's headers overwrite headers of the same name already in the map.
        headers.putAll(mAuthorization.getHTTPHeaders());
    }

    /**
     * Makes one proxy per class through its no-argument constructor and hands it this backend.
     */
    public synchronized ServiceProxy getServiceProxy(Class<? extends ServiceProxy> proxyClass) {
        ServiceProxy proxy = mProxies.get(proxyClass);
        if (proxy == null) {
            try {
                // The proxy class needs an accessible no-argument constructor; otherwise the
                // reflection error is rethrown as IllegalArgumentException.
                proxy = proxyClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
            // Set before the proxy is cached and returned, so no caller gets a proxy without its
            // backend.
            proxy.mobileBackend = this;
            mProxies.put(proxyClass, proxy);
        }
        return proxy;
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    public void loadAppConfig(final AppConfigCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        // Auth headers go in first and diagnostics second, so a diagnostic value wins when both
        // use the same header name.
        populateAuthHeaders(headers);
        populateDiagnosticHeaders(headers);
        RestRequest request = new RestRequest(mConfig.getUrl() + "/mobile/platform/appconfig/client", RestClient.HttpMethod.GET);
        request.addHeaders(headers);
        // The callback runs on RestClient's worker thread, not on the caller's thread.
        request.setAsync(true, new GenericCustomCodeClientCallBack() {
            @Override
            public void onComplete(ServiceProxyException exception, String response) {
                if (exception == null) {
                    try {
                        mAppConfig = new AppConfig(new JSONObject(response));
                    } catch (JSONException e) {
                        // A body that is not a JSON object becomes an error and leaves any earlier
                        // cached app config in place.
                        exception = new ServiceProxyException("Invalid app config: " + e.getMessage());
                    }
                }
                // On failure the callback gets null rather than the earlier cached config.
                callback.onComplete(exception, exception == null ? mAppConfig : null);
            }
        });
        new RestClient().executeRequest(request);
    }
}
