package com.cylator.android.ui.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

/**
 * Facebook sign-in for the login screens. The build carries facebook-core only, which has no
 * login dialog (that is the facebook-login library), so login succeeds with the Facebook session
 * already on the device (AccessToken.getCurrentAccessToken) and fails when there is none.
 */
public class FacebookLogin {

    public interface FacebookListener {
        void facebookLoginSuccess(AccessToken accessToken);

        void facebookLoginFail();
    }

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private FacebookListener listener;

    /**
     * @param activity the login screen; the session check needs nothing from it
     */
    public FacebookLogin(Activity activity) {
    }

    public void setFacebookListener(FacebookListener listener) {
        this.listener = listener;
    }

    public void setListener(FacebookListener listener) {
        setFacebookListener(listener);
    }

    /**
     * The activity's onActivityResult passes results on to this manager.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void login() {
        if (listener == null) {
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            listener.facebookLoginSuccess(token);
        } else {
            listener.facebookLoginFail();
        }
    }
}
