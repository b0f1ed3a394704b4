package oracle.cloud.mobile.appconfig;

import org.json.JSONObject;

/**
 * The app config that the backend returned.
 */
public class AppConfig {

    private final JSONObject properties;

    public AppConfig(JSONObject properties) {
        this.properties = properties;
    }

    public String getString(String name) {
        return properties.optString(name, null);
    }
}
