/*
 * A process-wide singleton that reads the asset mobile_backends.json once. It then builds and
 * caches one MobileBackend per name from the matching object under the "backends" key, using the
 * application context. Both lookups are synchronized, so the lazy config read and the cache are
 * never raced. The "default" key names the backend that getDefaultMobileBackend returns.
 */
package oracle.cloud.mobile.mobilebackend;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.config.ConfigParser;
import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Hands out the backends of the app's asset mobile_backends.json, one per name.
 */
public final class MobileBackendManager {

    private static final String CONFIG_ASSET = "mobile_backends.json";
    private static final MobileBackendManager INSTANCE = new MobileBackendManager();

    private final Map<String, MobileBackend> mBackends = new HashMap<>();
    private JSONObject config;

    private MobileBackendManager() {
    }

    public static MobileBackendManager getManager() {
        return INSTANCE;
    }

    public synchronized MobileBackend getDefaultMobileBackend(Context context) throws ServiceProxyException {
        return getMobileBackend(context, readConfig(context).optString("default"));
    }

    public synchronized MobileBackend getMobileBackend(Context context, String name) throws ServiceProxyException {
        // A cached backend is returned without rereading the config, so each name maps to one
        // instance whose agent and session id persist.
        MobileBackend backend = mBackends.get(name);
        if (backend == null) {
            JSONObject backends = readConfig(context).optJSONObject("backends");
            JSONObject settings = backends == null ? null : backends.optJSONObject(name);
            if (settings == null) {
                throw new ServiceProxyException("No mobile backend named " + name + " in " + CONFIG_ASSET);
            }
            // The application context is kept instead of the caller's, so a backend that outlives
            // an Activity does not hold on to it.
            backend = new MobileBackend(context.getApplicationContext(), name, new BaseConfig(new ConfigParser(settings)));
            mBackends.put(name, backend);
        }
        return backend;
    }

    private JSONObject readConfig(Context context) throws ServiceProxyException {
        // A failed read leaves config null, so the next call tries the asset again.
        if (config != null) {
            return config;
        }
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new ServiceProxyException("Cannot read " + CONFIG_ASSET + ": " + e.getMessage());
        }
        return config;
    }
}
