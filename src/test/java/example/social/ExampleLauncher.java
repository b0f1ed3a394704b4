package example.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backendserver.MobileBackendServer;
import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.authorization.User;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.socialbackend.SocialMobileBackend;
import oracle.cloud.mobile.socialbackend.SocialMobileBackendManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library's example on Robolectric: runs the app's Activity against the backend stand-in,
 * plays Facebook's login screen, and prints what the app got.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /** The app: signs its user in through Facebook, then calls the custom API "greeting". */
    public static class ExampleActivity extends Activity {
        /**
         * Completed by whichever login outcome comes first, so the test can block on it from its
         * own thread.
         */
        final CompletableFuture<String> answer = new CompletableFuture<>();
        SocialMobileBackend backend;
        FacebookAuthorization agent;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                backend = SocialMobileBackendManager.getManager().getDefaultMobileBackend(this);
            } catch (ServiceProxyException e) {
                throw new IllegalStateException(e);
            }
            // The cast requires the default backend's social agent to be the Facebook one.
            agent = (FacebookAuthorization) backend.getSocialAuthorization();
            agent.setup(this, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult result) {
                    JSONObject data = new JSONObject(Collections.singletonMap("name", Profile.getCurrentProfile().getFirstName()));
                    // Both the API answer and an error message complete the future, so the test
                    // sees a failure as text instead of timing out.
                    agent.invokeCustomCodeJSONRequest((e, response) -> answer.complete(e == null ? response : e.getMessage()),
                            data, "greeting", RestClient.HttpMethod.POST);
                }

                public void onCancel() {
                    answer.complete("sign-in cancelled");
                }

                public void onError(FacebookException error) {
                    answer.complete(error.getMessage());
                }
            });
            // Runs in onCreate, so Robolectric.setupActivity already leaves the login activity
            // pending for the test.
            agent.authenticateSocial(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this relay the login result never reaches the callback registered in setup.
            agent.getCallBackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void run() throws Exception {
        ExampleActivity app = Robolectric.setupActivity(ExampleActivity.class);
        BaseConfig config = app.backend.getConfig();
        // Started before the login answer is delivered below, because the greeting call follows a
        // successful sign-in.
        MobileBackendServer server = new MobileBackendServer(config.getUrl(), config.getBackendId(), config.getAnonToken(), "{}");
        server.register("greeting", (method, path, body, answer) -> {
            answer.append("Hello, the backend got ").append(method).append(' ').append(body);
            return 200;
        });
        Intent login = new Intent().putExtra("token", "EAAB-example").putExtra("id", "1001").putExtra("first_name", "Grace")
                .putExtra("last_name", "Hopper").putExtra("email", "grace@example.com");
        // Delivers the login data as the result of the activity that onCreate started for result.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_OK, login);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most ten seconds; get throws TimeoutException if no answer comes.
        String answer = app.answer.get(10, TimeUnit.SECONDS);
        User user = app.agent.getCurrentUser();
        System.out.println("Signed in: " + user.getFirstName() + " " + user.getLastName() + " <" + user.getEmail() + ">, id " + user.getUserId());
        System.out.println("Headers sent: " + app.agent.getHTTPHeaders());
        System.out.println("Custom API answer: " + answer);
        server.stop();
    }
}
