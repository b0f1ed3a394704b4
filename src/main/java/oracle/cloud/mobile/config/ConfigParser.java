package oracle.cloud.mobile.config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads one backend's settings from its JSON object in the app's config.
 */
public class ConfigParser {

    private final HashMap<String, String> properties = new HashMap<>();

    public ConfigParser(JSONObject backend) {
        for (Iterator<String> keys = backend.keys(); keys.hasNext(); ) {
            String key = keys.next();
            properties.put(key, backend.optString(key));
        }
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }
}
