/*
 * Social-login settings on top of a copy of a backend's config. The constructor copies the source
 * parser's properties into a new parser, so a setAuthType call here leaves the source config
 * unchanged. Scopes start empty and publish permission starts off, which FacebookAuthService reads
 * as a read-permission login with no permissions listed.
 */
package oracle.cloud.mobile.authorization;

import org.json.JSONObject;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.config.ConfigParser;

/**
 * A copy of a backend's settings, with the login permissions of a social sign-in.
 */
public class SocialConfig extends BaseConfig {

    private String scopes = "";
    private boolean loginWithReadPermission = true;
    private boolean loginWithPublishPermission;

    public SocialConfig(BaseConfig config) {
        super(new ConfigParser(new JSONObject(config.getParser().getProperties())));
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public void setLoginWithReadPermission(boolean loginWithReadPermission) {
        this.loginWithReadPermission = loginWithReadPermission;
    }

    public boolean isLoginWithPublishPermission() {
        return loginWithPublishPermission;
    }

    public void setLoginWithPublishPermission(boolean loginWithPublishPermission) {
        this.loginWithPublishPermission = loginWithPublishPermission;
    }
}
