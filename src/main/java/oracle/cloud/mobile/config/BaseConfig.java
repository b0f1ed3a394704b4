/*
 * Reads one backend's settings by key from its ConfigParser's map on every call, so a getter
 * returns null when the config JSON lacks that key. setAuthType writes into the same map, so every
 * config sharing the parser sees the change.
 */
package oracle.cloud.mobile.config;

/**
 * One backend's settings, read from its parser's properties.
 */
public class BaseConfig {

    private final ConfigParser parser;

    public BaseConfig(ConfigParser parser) {
        this.parser = parser;
    }

    public ConfigParser getParser() {
        return parser;
    }

    public String getUrl() {
        return parser.getProperties().get("baseUrl");
    }

    public String getBackendId() {
        return parser.getProperties().get("backendId");
    }

    public String getAnonToken() {
        return parser.getProperties().get("anonymousKey");
    }

    public String getAuthType() {
        return parser.getProperties().get("authType");
    }

    public void setAuthType(String authType) {
        parser.getProperties().put("authType", authType);
    }
}
