package oracle.cloud.mobile.socialbackend;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.MobileBackendManager;

/**
 * The SocialMobileBackendManager object is a singleton which can be used to access social
 * enabled mobile backend objects.
 * <p>
 * Developers use this object to retrieve the mobile backend instance that will be used to make
 * backend service calls.
 * <p>
 * Retrieve the default mobile backend by using the getDefaultMobileBackend.
 * <p>
 * To get hold of a mobile backend identified by a specified name, use the getMobileBackend method.
 */
public final class SocialMobileBackendManager {

    /**
     * Nothing in this class assigns this field, so it is always empty and the default backend is
     * fetched on every call.
     */
    private String defaultBackendName;
    private static final String TAG = "SocialMobileBackendManager";

    private final Hashtable<String, SocialMobileBackend> mBackends = new Hashtable<String, SocialMobileBackend>();
    MobileBackend mobileBackend = null;

    /**
     * This is refreshed on each getManager call. Since getManager is the only way to reach an
     * instance, it is set before any instance method runs.
     */
    private static MobileBackendManager mobileBackendManager;
    /**
     * Holder class for the lazily created singleton.
     */
    private static class SingletonHolder {
        /**
         * SocialMobileBackendManager singleton instance
         */
        private static final SocialMobileBackendManager INSTANCE = new SocialMobileBackendManager();
    }

    /**
     * Private constructor for the singleton.
     */
    private SocialMobileBackendManager() {

    }

    /**
     * returns a singleton instance of SocialMobileBackendManager.
     *
     * @return the manager instance
     */
    public static SocialMobileBackendManager getManager() {
        Logger.debug(TAG," getManager");
        mobileBackendManager = MobileBackendManager.getManager();
        return SingletonHolder.INSTANCE;
    }

    /**
     * Worker method to retrieve the default Social mobile backend object.
     *
     * @param context Android context
     * @return SocialMobileBackend instance of the default mobile backend.
     * @throws ServiceProxyException when unable to retrieve default social mobile backend.
     */
    public synchronized SocialMobileBackend getDefaultMobileBackend (Context context) throws ServiceProxyException {


        // A null context is rejected before the underlying manager is consulted.
        if (context == null) {
            String message = "Context is null.";
            throw new ServiceProxyException(message) ;
        }

        if(TextUtils.isEmpty(defaultBackendName)) {
            mobileBackend = mobileBackendManager.getDefaultMobileBackend(context);

        }
        // A new wrapper is returned on each call. For a Facebook backend each wrapper creates a
        // new FacebookAuthorization and replaces the backend's agent.
        return new SocialMobileBackend(mobileBackend);
    }

    /**
     * Worker method to retrieve the mobile backend object, specified by the identifier.
     *
     * @param context Android context
     * @param backendName the backend name
     * @return the backend
     */
    public synchronized SocialMobileBackend getMobileBackend(Context context,String backendName) throws ServiceProxyException {

        mobileBackend = mobileBackendManager.getMobileBackend(context,backendName);


        return new SocialMobileBackend(mobileBackend);
    }


}
