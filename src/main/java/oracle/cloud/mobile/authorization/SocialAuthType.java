package oracle.cloud.mobile.authorization;

/**
 * The social identity providers, by their config names.
 */
public enum SocialAuthType {
    FACEBOOK("facebook");

    private final String name;

    SocialAuthType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
