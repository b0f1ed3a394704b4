/*
 * Adds social sign-in to the agent contract. setup takes the login callback, authenticateSocial
 * starts a login from an Activity or a Fragment, and getCallBackManager gives the manager that the
 * host's activity results go to, as the example does. The scope and permission-mode setters shape
 * the next login, and fetchCurrentUser asks for the listed profile fields.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

/**
 * An authorization agent that signs users in through a social identity provider.
 */
public interface SocialAuthorizationAgent extends AuthorizationAgent {

    void setup(Context context, FacebookCallback<LoginResult> callback);

    void authenticateSocial(Activity activity);

    void authenticateSocial(Fragment fragment);

    void setScopes(String scope);

    void setPublishAuthenticationMode(boolean publishAuthentication);

    void setReadAuthenticationMode(boolean readAuthentication);

    CallbackManager getCallBackManager();

    void fetchCurrentUser(GraphRequest.GraphJSONObjectCallback callback, String fields);
}
