package oracle.cloud.mobile.mobilebackend;

/**
 * The base of service proxies. MobileBackend.getServiceProxy hands each proxy its backend.
 */
public abstract class ServiceProxy {

    protected MobileBackend mobileBackend;
}
