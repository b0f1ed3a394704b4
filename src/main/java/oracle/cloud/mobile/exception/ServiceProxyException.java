package oracle.cloud.mobile.exception;

/**
 * The error that a backend, an authorization agent or a service proxy reports.
 */
public class ServiceProxyException extends Exception {

    public ServiceProxyException(String message) {
        super(message);
    }
}
