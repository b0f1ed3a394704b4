package oracle.cloud.mobile.authorization;

/**
 * The kinds of authorization a backend can be configured with, by their config names.
 */
public enum AuthType {
    BASIC("basic"),
    FACEBOOK("facebook");

    private final String name;

    AuthType(String name) {
        this.name = name;
    }

    /**
     * Compares the config name exactly, case included.
     */
    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    @Override
    public String toString() {
        return name;
    }
}
