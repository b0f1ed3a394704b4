package oracle.cloud.mobile.network;

/**
 * Keeps the URL of the backend that the library talks to.
 */
public final class NetworkHelper {

    private static String backendUrl;

    public static void init(String url) {
        backendUrl = url;
    }
}
