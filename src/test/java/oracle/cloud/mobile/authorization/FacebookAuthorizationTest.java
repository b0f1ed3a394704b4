package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backendserver.MobileBackendServer;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.socialbackend.SocialMobileBackendManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookAuthorizationTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Kept in arrival order, and the tests read it by index, so the login outcome is at index 0.
     */
    private final List<String> outcomes = new ArrayList<>();
    private FacebookAuthorization agent;

    @Before
    public void setUp() throws Exception {
        // Clears the shared LoginManager state so that a token from an earlier test does not carry
        // into this one.
        LoginManager.getInstance().logOut();
        agent = (FacebookAuthorization) SocialMobileBackendManager.getManager().getDefaultMobileBackend(activity).getSocialAuthorization();
        agent.setup(activity, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
                outcomes.add(result.getAccessToken().getToken());
            }

            public void onCancel() {
                outcomes.add("cancel");
            }

            public void onError(FacebookException error) {
                outcomes.add(error.getMessage());
            }
        });
    }

    /** Plays Facebook's login screen: answers the login request that the agent started. */
    private Intent signIn(int resultCode) {
        // Starting the login makes the agent launch the login activity for result, and shadowOf
        // hands that request back unanswered.
        agent.authenticateSocial(activity);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent user = new Intent().putExtra("token", "token-1").putExtra("id", "42").putExtra("first_name", "Ada")
                .putExtra("last_name", "Lovelace").putExtra("email", "ada@example.com");
        // onActivityResult returns true only for a request code that has a registered callback, so
        // this checks that the agent used the manager from setup.
        assertTrue(agent.getCallBackManager().onActivityResult(request.requestCode, resultCode, user));
        return request.intent;
    }

    @Test
    public void signInFromAnActivity() {
        // The blank middle entry and the spaces must be dropped, as the permissions check below
        // expects.
        agent.setScopes(" email, ,public_profile");
        Intent request = signIn(Activity.RESULT_OK);
        // Lets the work posted to the main looper after login run before the user is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("email", "public_profile"), request.getStringArrayListExtra("permissions"));
        assertFalse(request.getBooleanExtra("publish", true));
        User user = agent.getCurrentUser();
        assertEquals(Arrays.asList("token-1", "42", "Ada", "Lovelace", "ada@example.com"),
                Arrays.asList(outcomes.get(0), user.getUserId(), user.getFirstName(), user.getLastName(), user.getEmail()));
        assertEquals("token-1", agent.getHTTPHeaders().get("Oracle-Mobile-Social-Access-Token"));
        // Expected to be "Basic " plus the same key that callOrders gives the server for the calls
        // that pass, not the Facebook token.
        assertEquals("Basic c29jaWFsOmtleQ==", agent.getAccessToken());
        assertTrue(agent.isAuthorized());
        // validateToken(false) is expected to be false right after a sign-in and true after a
        // cancelled one.
        assertFalse(agent.validateToken(false));

        agent.fetchCurrentUser((object, response) -> outcomes.add(object.toString()), "email");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"email\":\"ada@example.com\"}", outcomes.get(1));
    }

    @Test
    public void cancelledSignIn() {
        signIn(Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("cancel"), outcomes);
        assertFalse(agent.isAuthorized());
        assertTrue(agent.validateToken(false));
        assertNull(agent.getHTTPHeaders().get("Oracle-Mobile-Social-Access-Token"));
    }

    @Test
    public void signInTwiceBeforeTheGraphAnswers() {
        // Two logins back to back before any idle; the user must still be set once the queued work
        // runs.
        signIn(Activity.RESULT_OK);
        signIn(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ada@example.com", agent.getCurrentUser().getEmail());
    }

    @Test
    public void signInFromAFragmentWithPublishPermissions() {
        // The fragment needs a host activity, because the launch for result goes through it and
        // shadowOf(host) sees it.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "login").commitNow();
        agent.setPublishAuthenticationMode(true);
        agent.authenticateSocial(fragment);
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getBooleanExtra("publish", false));
    }

    @Test
    public void refreshThenLogout() {
        signIn(Activity.RESULT_OK);
        // The refresh result arrives during the idle below; outcomes[1] then holds "null " plus
        // the new token.
        agent.refreshToken((e, token) -> outcomes.add(e + " " + token));
        shadowOf(Looper.getMainLooper()).idle();
        String token = agent.getHTTPHeaders().get("Oracle-Mobile-Social-Access-Token");
        // The header must follow the refreshed token rather than keep the one from login.
        assertNotEquals("token-1", token);
        assertEquals("null " + token, outcomes.get(1));

        agent.logout(e -> outcomes.add("logout " + e));
        assertEquals("logout null", outcomes.get(2));
        assertNull(agent.getCurrentUser());
        assertFalse(agent.isAuthorized());
    }

    /** Calls the custom API "orders" through the backend stand-in, which echoes the method, path and body. */
    private String callOrders(String anonymousKey, RestClient.HttpMethod method) throws Exception {
        // A new server is started and stopped for each call, so each call can test its own
        // anonymous key.
        MobileBackendServer server = new MobileBackendServer("http://localhost:18080", "social-backend-1", anonymousKey, "{}");
        server.register("orders", (httpMethod, path, body, answer) -> {
            answer.append(httpMethod).append(' ').append(path).append(' ').append(body);
            return 201;
        });
        CompletableFuture<String> outcome = new CompletableFuture<>();
        // The non-ASCII item checks that the body is sent and echoed as UTF-8.
        agent.invokeCustomCodeJSONRequest((e, response) -> outcome.complete(e == null ? response : e.getMessage()),
                new JSONObject().put("item", "книга"), "orders", method);
        String answer = outcome.get(10, TimeUnit.SECONDS);
        server.stop();
        return answer;
    }

    @Test
    public void customApiCalls() throws Exception {
        signIn(Activity.RESULT_OK);
        assertEquals("POST /mobile/custom/orders {\"item\":\"книга\"}", callOrders("c29jaWFsOmtleQ==", RestClient.HttpMethod.POST));
        // A GET sends no body, so the echo ends with the space before the empty body.
        assertEquals("GET /mobile/custom/orders ", callOrders("c29jaWFsOmtleQ==", RestClient.HttpMethod.GET));
        // A key the server does not accept gives 401, which is turned into the error text "HTTP "
        // followed by the status and body.
        assertEquals("HTTP 401: Unauthorized", callOrders("other-key", RestClient.HttpMethod.PUT));
    }

    @Test
    public void unsupportedSignInReportsItsError() {
        // Single sign-on is not offered by this agent, and the callback gets the error at once.
        agent.authenticateSSO(activity, false, e -> outcomes.add(e.getMessage()));
        assertEquals(Arrays.asList("This method cannot be called with Facebook Authorization"), outcomes);
    }
}
