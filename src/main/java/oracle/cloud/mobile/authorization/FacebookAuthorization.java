/*
 * Adapts Facebook login to the backend's social authorization agent interface on Android. Login,
 * logout, token refresh and the callback manager are delegated to a FacebookAuthService built over
 * a shared SocialConfig. An internal FacebookCallback passes login outcomes on to the client's
 * callback and, on success, fetches the Graph profile in the background to fill in the current
 * User. Request headers combine backend identifiers with the current Facebook SDK access token, or
 * come from a BasicAuthorization once anonymous login has been used. Operations meant for other
 * login kinds log an error and then report a ServiceProxyException or return a fixed value.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.network.NetworkHelper;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.rest.RestRequest;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthorization  implements SocialAuthorizationAgent {

    private static final String TAG = FacebookAuthorization.class.getSimpleName();
    private FacebookAuthService facebookAuthService;
    private BasicAuthorization basicAuthorization;
    private CallbackManager callbackManager;
    private List<String> mPermissions;
    private AccessToken accessToken;
    private RestClient mClient;
    private User mUser;
    /**
     * Only authenticateAnonymous sets this, and nothing in this class clears it, not even logout.
     * After it is set, getHTTPHeaders and getCurrentUser answer from basicAuthorization.
     */
    private boolean isAnonymousAuthentication = false;
    private MobileBackend mobileBackend;
    private SocialConfig socialConfig;
    /**
     * Set by setup. The internal callback calls it on every login outcome, so setup has to run
     * before any Facebook login result comes in.
     */
    private FacebookCallback<LoginResult> clientCallback;
    /**
     * The auth type comes from the backend config and is copied into a new SocialConfig.
     * NetworkHelper is then pointed at that config's URL. The same SocialConfig object goes to
     * FacebookAuthService, and the setScopes and mode setters below write to that object.
     */
    public FacebookAuthorization(MobileBackend mobileBackend) {
        this.mobileBackend = mobileBackend;
        String authType = mobileBackend.getConfig().getAuthType();
        socialConfig = new SocialConfig(mobileBackend.getConfig());
        socialConfig.setAuthType(authType);
        NetworkHelper.init(socialConfig.getUrl());
        facebookAuthService = new FacebookAuthService(socialConfig,mobileBackend);
    }

    /**
     * Hands anonymous login to a fresh BasicAuthorization. From this point on, header and user
     * lookups go to that agent.
     */
    public void authenticateAnonymous(Activity context, AuthorizationCallback callback) {
        isAnonymousAuthentication = true;
        basicAuthorization = new BasicAuthorization(mobileBackend);
        basicAuthorization.authenticateAnonymous(context,callback);
    }

    @Override
    public void setup(Context context, FacebookCallback<LoginResult> facebookCallback) {
        // The service gets the internal callback, not the client's one. That is how profile
        // loading runs before results are passed on to clientCallback.
        facebookAuthService.setup(context, callback);
        clientCallback = facebookCallback;
    }

    /**
     * Mandatory callback methods to call onSuccess , onError , onCancel
     */

    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            // This asks the Graph API about the SDK's current token, which the login has just set.
            // The response arrives later on the callback below.
            GraphRequest request = GraphRequest.newMeRequest( AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted( JSONObject object, GraphResponse response) {
                    Log.v( "LoginActivity", response.toString());

                    // Getting FB User Data
                    String email = null;
                    // A null object or a missing email field leaves email null, and the User is
                    // still built.
                    try {
                        if (object != null)
                            email = object.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap properties = new HashMap<>();

                    // First and last names come from the SDK's current Profile, not from the Graph
                    // response, which only asked for email.
                    Profile profile = Profile.getCurrentProfile();

                    properties.put("firstName",profile.getFirstName());
                    properties.put("lastName",profile.getLastName());
                    properties.put("userid",AccessToken.getCurrentAccessToken().getUserId());
                    properties.put("email",email);

                    // The Facebook user id is the User's id and is also stored in properties. This
                    // replaces any earlier User, and it only happens once the Graph request
                    // completes.
                    mUser = new User( AccessToken.getCurrentAccessToken().getUserId(),properties);
                    mUser.setFirstName(profile.getFirstName());
                    mUser.setLastName(profile.getLastName());
                    mUser.setUserId(AccessToken.getCurrentAccessToken().getUserId());
                    mUser.setEmail(email);

                    Log.e(TAG,"facebook email :." + email);
                }
            });

            // The request asks for only the email field.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "email");

            request.setParameters(parameters);
            request.executeAsync();

            // This runs as soon as the request is queued and does not wait for onCompleted. At
            // this point getCurrentUser may still return the earlier value.
            clientCallback.onSuccess(loginResult);
        }

        @Override
        public void onCancel() {
            clientCallback.onCancel();
        }

        @Override
        public void onError(FacebookException e) {
            clientCallback.onError(e);
        }
    };

    @Override
    public void authenticateSocial(Fragment fragment) {
         facebookAuthService.authenticateSocial(fragment);
    }

    @Override
    public void authenticateSocial(Activity activity) {
         facebookAuthService.authenticateSocial(activity);
    }


    @Override
    public void setScopes(String scope) {
        socialConfig.setScopes(scope);
    }


    @Override
    public void setPublishAuthenticationMode(boolean publishAuthentication) {
        socialConfig.setLoginWithPublishPermission(publishAuthentication);

    }

    @Override
    public void setReadAuthenticationMode(boolean readAuthentication) {
        socialConfig.setLoginWithReadPermission(readAuthentication);
    }

    public void logout(AuthorizationCallback authorizationCallback) {
        mUser = null;
        facebookAuthService.logout(authorizationCallback);
    }

    public void logout(Activity activity, AuthorizationCallback callback)
    {
        logout(callback);
    }

    @Override
    public CallbackManager getCallBackManager() {
        return facebookAuthService.getCallBackManager();
    }


    /**
     * The constructor always creates the service, so in practice this is the service's own answer.
     */
    public boolean isAuthorized() {
        return this.facebookAuthService == null ? true : facebookAuthService.isAuthorized() ;
    }

    @Override
    public Map<String, String> getHTTPHeaders() {
        Map<String, String> headers = new HashMap();

        // The token is read again from the SDK on each call, so a login, logout or refresh is
        // picked up without any local bookkeeping.
        accessToken = AccessToken.getCurrentAccessToken();

        // In anonymous mode, none of the Facebook headers below are sent.
        if(isAnonymousAuthentication) {
            return basicAuthorization.getHTTPHeaders();
        }

        /**
         * Mandatory Headers
         */
        headers.put("Authorization", "Basic " + socialConfig.getAnonToken());
        // The backend id and the provider name, which is the auth type copied at construction or
        // set through setAuthType, tell the backend which social provider the token belongs to.
        headers.put("Oracle-Mobile-Backend-Id", socialConfig.getBackendId());
        headers.put("Oracle-Mobile-Social-Identity-Provider",socialConfig.getAuthType());
        // Without a login there is no current Facebook access token, and no such header.
        if(accessToken != null)
            headers.put("Oracle-Mobile-Social-Access-Token",accessToken.getToken());

        return headers;

    }

    /**
     * The result is true when there is no current token or the token has expired, and false only
     * for a live token. The argument is not used.
     */
    public boolean validateToken(boolean autoRefreshAccessToken) {
        boolean isTokenExpired = true;
        accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null) {
            isTokenExpired = accessToken.isExpired();
        }

        return isTokenExpired;
    }

    public void refreshTokenAsync(RefreshTokenCallback callback) {
        facebookAuthService.refreshTokenAsync(callback);

    }

    public void refreshToken(RefreshTokenCallback callback) {
        facebookAuthService.refreshToken(callback);

    }


    /**
     * Returns the user associated with the logged-in session, i.e the current logged-in user.
     * If no user is available, it will return null.
     */
    public User getCurrentUser () {
        // In anonymous mode, each call replaces mUser with basicAuthorization's user, so any
        // Facebook user held earlier is dropped here.
        if(isAnonymousAuthentication)
            mUser = basicAuthorization.getCurrentUser();

        return mUser;
    }

    /**
     * Returns the token type
     */

    public String getTokenType() {
        return "Bearer";
    }

    @Override
    public void fetchCurrentUser(GraphRequest.GraphJSONObjectCallback callback,String fields) {
        Logger.debug(TAG,"Fetching user details with the current access token");
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);

        // With null fields, the request runs with the Graph API's default fields.
        if(null != fields) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", fields);
            request.setParameters(parameters);
        }
        request.executeAsync();
    }

    /**
     * method to make a call to custom api
     *
     * @param clientCallback custom code client call back
     * @param data           data parameters in json object
     * @param apiName        api name to invoke
     */
    public void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack clientCallback, JSONObject data, String
            apiName, RestClient.HttpMethod httpMethod) {
        // getRestRequestObject has to run first, because it creates the mClient used on the next
        // line.
        RestRequest restRequest = getRestRequestObject(apiName, data, httpMethod);
        restRequest.setAsync(true, clientCallback);
        mClient.executeRequest(restRequest);
    }

    private RestRequest getRestRequestObject(String apiName, JSONObject data, RestClient.HttpMethod requestType) {
        // A new RestClient is made for each request and stored in the field that
        // invokeCustomCodeJSONRequest then uses.
        mClient = new RestClient();
        StringEntity params = null;
        Map<String, String> header = getHTTPHeaders();
        StringBuffer buffer = new StringBuffer();
        // The URL is the config URL plus /mobile/custom/ plus the API name. For example, apiName
        // "notes" gives "<url>/mobile/custom/notes".
        buffer.append(socialConfig.getUrl() + "/mobile/custom/");
        buffer.append(apiName);
        // Only GET requests go without a body. Every other method sends data as UTF-8 JSON with an
        // application/json content type.
        if (!requestType.name().equals(RestClient.HttpMethod.GET.name())) {
            try {
                params = new StringEntity(data.toString(), "UTF-8");
                params.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
        }
        RestRequest restRequest = new RestRequest(buffer.toString(), requestType);
        restRequest.addHeaders(header);
        // For GET, or when the UTF-8 entity could not be created, the request is sent with no
        // body.
        if (params != null) {
            restRequest.setEntity(params);
        }
        return restRequest;
    }

    public  void updateUser(UserRegistrationCallback cb, Map<String, Object> invalidateUserProperties) {

    }



    /**
     * With a null cb, only the log entry is made.
     */
    public void fetchCurrentUser(UserRegistrationCallback cb) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);
        if (cb != null) {
            ServiceProxyException e = new ServiceProxyException(sMessage);
            cb.onComplete(e, null);
        }
    }



    public void authenticate(Activity activity, String userName, String password, AuthorizationCallback authorizationCallback) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);
        if(authorizationCallback != null) {
            ServiceProxyException e = new ServiceProxyException(sMessage);
            authorizationCallback.onCompletion(e);
        }
    }

    public void setAuthType(AuthType authType) {
        socialConfig.setAuthType(authType.toString());
    }

    public void authenticateSSO(Activity activity, boolean  restore, AuthorizationCallback callback) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);

        if(callback != null) {
            ServiceProxyException e = new ServiceProxyException(sMessage);
            callback.onCompletion(e);
        }
    }

    public void authenticateUsingTokenExchange(Activity activity, String token, AuthorizationCallback callback) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);

        if(callback != null) {
            ServiceProxyException e = new ServiceProxyException(sMessage);
            callback.onCompletion(e);
        }
    }

    /**
     * Unlike the callback form above, this only logs and returns null.
     */
    public ServiceProxyException authenticateSSO(Activity context, boolean restore) {

        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);

        return  null;
    }

    public List getTestUserPasswords() {
        return null;
    }

    public List getTestUsers() {
        return null;
    }

    public String getAccessToken() {
        // In social mode this is the "Basic " anonymous token header, not the Facebook token. In
        // anonymous mode it is whatever Authorization header basicAuthorization supplies.
        Map<String, String> m = getHTTPHeaders();
        return m != null ? m.get("Authorization") : null;
    }

    public void authenticateUsingTokenExchange(Activity activity, String idToken, boolean forceLogin, AuthorizationCallback callback) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);

        if(callback != null) {
            ServiceProxyException e = new ServiceProxyException(sMessage);
            callback.onCompletion(e);
        }
    }

    public boolean loadSSOTokenExchange(Activity activity) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);
        return false;
    }

    public boolean clearSSOTokenExchange(Activity activity) {
        String sMessage = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, sMessage);
        return false;
    }


}
