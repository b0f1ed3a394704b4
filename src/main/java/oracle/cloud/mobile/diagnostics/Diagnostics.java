package oracle.cloud.mobile.diagnostics;

import java.util.UUID;

/**
 * A backend's diagnostics: the session id that its requests carry, made once.
 */
public class Diagnostics {

    private final String sessionID = UUID.randomUUID().toString();

    public String getSessionID() {
        return sessionID;
    }
}
