package oracle.cloud.mobile.socialbackend;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import oracle.cloud.mobile.appconfig.AppConfig;
import oracle.cloud.mobile.appconfig.AppConfigCallback;
import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.authorization.SocialAuthType;
import oracle.cloud.mobile.authorization.SocialAuthorizationAgent;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.diagnostics.Diagnostics;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.ServiceProxy;

/**
 * The SocialMobileBackend type represents a social enabled mobile backend.
 * <p>
 * Instances of this class are created by instances of <code>SocialMobileBackendManager</code>.
 */
public final class SocialMobileBackend {

    private static final String TAG = SocialMobileBackend.class.getSimpleName();

    /** MobileBackend object */
    private MobileBackend mobileBackEnd;

    /** Authorization agent to manage token */
    private AuthorizationAgent mAuthorization;

    /** Social Authorization agent to manage sign-in via social providers */
    private SocialAuthorizationAgent mSocialAuthorization;

    private String mCarrierName;
    private String mComponentName;
    private String mDeviceID;


    /**
     * For a Facebook auth type a FacebookAuthorization is created and installed on the backend, so
     * service proxies use it too. For any other type the backend's existing agent is reused and
     * there is no social agent.
     */
    SocialMobileBackend(MobileBackend backend) throws ServiceProxyException {
        mobileBackEnd = backend;
        if (AuthType.FACEBOOK.equalsName(backend.getConfig().getAuthType())) {
            mSocialAuthorization = new FacebookAuthorization(backend);
            backend.setAuthorization(mSocialAuthorization);
            mAuthorization = mSocialAuthorization;
        } else {
            mAuthorization = backend.getAuthorization();
            mSocialAuthorization = null;
        }

    }
    /**
     * Updates the component name.
     *
     * @param context the context
     */
    public void updateComponentName(Context context) {
        mobileBackEnd.updateComponentName(context);
    }

    /**
     * Returns the backend name.
     *
     * @return the backend name
     */
    public String getName() {
        return mobileBackEnd.getName();
    }

    /**
     * Returns the backend URL.
     *
     * @return the backend URL
     */
    public String getUrl() {
        return mobileBackEnd.getConfig().getUrl();
    }

    public HashMap<String, String> getProperties() {
        return mobileBackEnd.getConfig().getParser().getProperties();
    }

    /**
     * Returns the application context for this backend instance.
     *
     * @return the application context
     */
    public Context getContext() {
        return mobileBackEnd.getContext();
    }

    /**
     * Returns the config for this backend instance.
     *
     * @return the config
     */
    public BaseConfig getConfig() {
        return mobileBackEnd.getConfig();
    }

    /**
     * Returns the diagnostics manager for this backend instance.
     *
     * @return the diagnostics manager
     */
    public Diagnostics getDiagnostics() {
        return mobileBackEnd.getDiagnostics();
    }

    /**
     * Returns the authorization agent for this backend instance.
     *
     * @return the authorization agent instance
     */
    public AuthorizationAgent getAuthorization() {
        return mAuthorization;
    }

    /**
     * Adds the authorization agent for this backend instance.
     *
     * @param authorization the authorization agent instance
     */
    public void setAuthorization(AuthorizationAgent authorization) {
        // The backend is updated as well, so this wrapper and the backend always hold the same
        // agent.
        mAuthorization = authorization;
        mobileBackEnd.setAuthorization(mAuthorization);
    }

    /**
     * Returns the authorization agent for this backend instance with social authentication capability.
     *
     * @return the social authorization agent
     */
    public SocialAuthorizationAgent getSocialAuthorization() {
        return mSocialAuthorization;
    }

    /**
     * Adds the social authorization agent for this backend instance.
     *
     * @param socialAuthorization the authorization agent instance
     */
    public void setSocialAuthorization(SocialAuthorizationAgent socialAuthorization) {
        // The social agent also becomes the general agent here, so both fields refer to the same
        // object afterwards.
        mSocialAuthorization = socialAuthorization;
        setAuthorization(socialAuthorization);
    }
    /**
     * Adds the social authorization agent for configured socialAuthenticationId provider and set it as default authorization agent
     * used by service proxies
     *
     * @return the authorization agent instance.
     */
    public SocialAuthorizationAgent getSocialAuthorization(SocialAuthType authType) {
        // The auth type is written into the shared config first because the FacebookAuthorization
        // constructor reads it. Any type other than Facebook yields a null social agent, and null
        // is then installed as the backend's agent.
        mobileBackEnd.getConfig().setAuthType(authType.toString());

        switch (authType) {
            case FACEBOOK:
                mSocialAuthorization = new FacebookAuthorization(mobileBackEnd);
                break;
            default:
                mSocialAuthorization = null;
        }

        setSocialAuthorization(mSocialAuthorization);

        return mSocialAuthorization;
    }

    /**
     * Adds the authorization agent for configured socialAuthenticationId provider and set it as default authorization agent
     * used by service proxies
     *
     * @return the authorization agent instance.
     */
    public AuthorizationAgent getAuthorization(AuthType authType) {
        // The config is updated before the agent is chosen. Types other than Facebook are resolved
        // by the backend itself.
        mobileBackEnd.getConfig().setAuthType(authType.toString());

        switch (authType) {
            case FACEBOOK:
                mAuthorization = mSocialAuthorization = new FacebookAuthorization(mobileBackEnd);
                break;
            default:
                mAuthorization = mobileBackEnd.getAuthorization(authType);

        }
        setAuthorization(mAuthorization);

        return mAuthorization;
    }


    /**
     * Returns the deviceID for this backend instance.
     *
     * @return the deviceID
     */
    public String getDeviceID() {
        return mobileBackEnd.getDeviceID();
    }

    /**
     * Returns the carrier name for this backend instance.
     *
     * @return the carrierName
     */
    public String getCarrierName() {
        return mobileBackEnd.getCarrierName();
    }

    /**
     * Returns the componentName for this backend instance.
     *
     * @return the component name
     */
    public String getComponentName() {
        return mobileBackEnd.getComponentName();
    }

    /**
     * Returns the mobile backend AppConfig instance.
     *
     * @return the mobile backend AppConfig instance
     */
    public AppConfig getAppConfig() {
        return mobileBackEnd.getAppConfig();
    }

    /**
     * Loads the application configuration.
     *
     * @param callback appConfig load call back
     */
    public void loadAppConfig(AppConfigCallback callback) {
        mobileBackEnd.loadAppConfig(callback);
    }

    public void populateDiagnosticHeaders(HashMap<String, String> headers) {
        mobileBackEnd.populateDiagnosticHeaders(headers);
    }

    public void populateAuthHeaders(HashMap<String, String> headers) {
        // This check ignores case, unlike the equalsName check in the constructor. It requires a
        // non-null social agent.
        if (AuthType.FACEBOOK.name().equalsIgnoreCase(getConfig().getAuthType())) {
            Set<String> keys = getSocialAuthorization().getHTTPHeaders().keySet();
            for (String key : keys) {
                // Each lookup calls getHTTPHeaders again, which rebuilds the map and rereads the
                // current token.
                headers.put(key, getSocialAuthorization().getHTTPHeaders().get(key));
            }
        } else {
            mobileBackEnd.populateAuthHeaders(headers);
        }
    }

    /**
     * Returns the specified service proxy with the default configuration.
     *
     * @param proxyClass an instance of the service proxy
     * @param <T>        the service proxy
     * @return the service proxy
     */
    public <T extends ServiceProxy> T getServiceProxy(Class<T> proxyClass) {
        // This is an unchecked cast of the backend's proxy to the requested class.
        return (T) mobileBackEnd.getServiceProxy(proxyClass);
    }
}
