/*
 * Robolectric tests that check what SocialMobileBackendManager hands out: the default backend and
 * one named Plain, the social or basic authorization each holds, the headers an anonymous sign-in
 * produces, app config loaded from a MobileBackendServer on localhost, and one service proxy per
 * class. Several checks compare against MobileBackendManager's default backend, showing that both
 * managers see the same authorization and backend objects.
 */
package oracle.cloud.mobile.socialbackend;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backendserver.MobileBackendServer;
import oracle.cloud.mobile.appconfig.AppConfig;
import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.authorization.BasicAuthorization;
import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.authorization.SocialAuthType;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.MobileBackendManager;
import oracle.cloud.mobile.mobilebackend.ServiceProxy;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SocialMobileBackendTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SocialMobileBackendManager manager = SocialMobileBackendManager.getManager();

    /**
     * Exposes the inherited mobileBackend field so a test can see which backend getServiceProxy
     * bound the proxy to.
     */
    public static class Proxy extends ServiceProxy {
        MobileBackend backend() {
            return mobileBackend;
        }
    }

    @Test
    public void backendsComeFromTheAsset() throws Exception {
        SocialMobileBackend backend = manager.getDefaultMobileBackend(context);
        assertEquals("Social", backend.getName());
        // For a plain Activity the component name comes out as "Activity".
        backend.updateComponentName(Robolectric.setupActivity(Activity.class));
        assertEquals("Activity", backend.getComponentName());
        assertEquals("http://localhost:18081", manager.getMobileBackend(context, "Plain").getUrl());
        // A null context is refused with exactly this message, and an unknown backend name also
        // throws ServiceProxyException instead of returning null.
        assertEquals("Context is null.", assertThrows(ServiceProxyException.class, () -> manager.getDefaultMobileBackend(null)).getMessage());
        assertThrows(ServiceProxyException.class, () -> manager.getMobileBackend(context, "Missing"));
    }

    @Test
    public void agentFollowsTheAuthType() throws Exception {
        SocialMobileBackend social = manager.getDefaultMobileBackend(context);
        assertTrue(social.getSocialAuthorization() instanceof FacebookAuthorization);
        assertSame(social.getSocialAuthorization(), MobileBackendManager.getManager().getDefaultMobileBackend(context).getAuthorization());

        SocialMobileBackend plain = manager.getMobileBackend(context, "Plain");
        assertNull(plain.getSocialAuthorization());
        assertTrue(plain.getAuthorization() instanceof BasicAuthorization);
        // The result is discarded. The test relies on this call switching Plain to Facebook
        // sign-in: afterwards the auth headers name the facebook provider and a
        // FacebookAuthorization exists, while asking for BASIC still gives the BasicAuthorization.
        plain.getAuthorization(AuthType.FACEBOOK);
        HashMap<String, String> headers = new HashMap<>();
        plain.populateAuthHeaders(headers);
        assertEquals("facebook", headers.get("Oracle-Mobile-Social-Identity-Provider"));
        assertTrue(plain.getSocialAuthorization(SocialAuthType.FACEBOOK) instanceof FacebookAuthorization);
        assertTrue(plain.getAuthorization(AuthType.BASIC) instanceof BasicAuthorization);
    }

    @Test
    public void anonymousSignInGivesTheBasicHeaders() throws Exception {
        SocialMobileBackend backend = manager.getDefaultMobileBackend(context);
        // Starts non-null, so assertNull below passes only if the callback ran with a null error
        // before authenticateAnonymous returned.
        final ServiceProxyException[] outcome = {new ServiceProxyException("not called")};
        backend.getSocialAuthorization().authenticateAnonymous(null, e -> outcome[0] = e);
        assertNull(outcome[0]);
        assertNull(backend.getSocialAuthorization().getCurrentUser());

        HashMap<String, String> headers = new HashMap<>();
        backend.populateAuthHeaders(headers);
        backend.populateDiagnosticHeaders(headers);
        // Anonymous sign-in sends the backend's anonymous key as Basic credentials next to the
        // backend id, and the diagnostic session header repeats the diagnostics' session ID.
        assertEquals("Basic c29jaWFsOmtleQ==", headers.get("Authorization"));
        assertEquals("social-backend-1", headers.get("Oracle-Mobile-Backend-Id"));
        assertEquals(backend.getDiagnostics().getSessionID(), headers.get("Oracle-Mobile-Diagnostic-Session-ID"));
    }

    @Test
    public void loadAppConfig() throws Exception {
        SocialMobileBackend backend = manager.getMobileBackend(context, "Plain");
        // Listens on the port of Plain's URL and answers 401 unless requests carry this backend id
        // and "Basic " plus this key, so the anonymous sign-in below must come before
        // loadAppConfig.
        MobileBackendServer server = new MobileBackendServer(backend.getUrl(), "plain-backend-2", "cGxhaW46a2V5", "{\"theme\":\"dark\"}");
        backend.getAuthorization().authenticateAnonymous(null, e -> { });
        CompletableFuture<AppConfig> loaded = new CompletableFuture<>();
        backend.loadAppConfig((e, appConfig) -> loaded.complete(appConfig));
        // Waits at most ten seconds for the callback, then checks that the backend kept the very
        // object it passed.
        assertSame(loaded.get(10, TimeUnit.SECONDS), backend.getAppConfig());
        // With the server stopped, the theme must come from the config already held in memory.
        server.stop();
        assertEquals("dark", backend.getAppConfig().getString("theme"));
    }

    @Test
    public void oneServiceProxyPerClass() throws Exception {
        SocialMobileBackend backend = manager.getDefaultMobileBackend(context);
        Proxy proxy = backend.getServiceProxy(Proxy.class);
        // A second request for the same class gives the same instance, bound to the backend that
        // MobileBackendManager returns as default.
        assertSame(proxy, backend.getServiceProxy(Proxy.class));
        assertSame(MobileBackendManager.getManager().getDefaultMobileBackend(context), proxy.backend());
    }
}
