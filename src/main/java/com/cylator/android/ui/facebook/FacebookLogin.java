/*
 * Wraps Facebook login for one activity. The caller sets a listener, calls login, and forwards its
 * activity results into the CallbackManager, which routes the outcome to the registered callback.
 * Success hands the access token to the listener; cancel and error both become facebookLoginFail.
 */
package com.cylator.android.ui.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook sign-in for the login screens: LoginManager opens Facebook's login (the Facebook app
 * or its page), whose answer comes back through the activity result into the CallbackManager.
 */
public class FacebookLogin {

    public interface FacebookListener {
        void facebookLoginSuccess(AccessToken accessToken);

        void facebookLoginFail();
    }

    /**
     * The manager is created once per instance, so every login on this object reports through it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final Activity activity;
    private FacebookListener listener;

    /**
     * @param activity the login screen, which starts Facebook's login and gets its result
     */
    public FacebookLogin(Activity activity) {
        this.activity = activity;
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
        // Without a listener, login returns without opening anything.
        if (listener == null) {
            return;
        }
        // The callback is registered again on each call, and it reads the listener field when the
        // result arrives.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                listener.facebookLoginSuccess(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                listener.facebookLoginFail();
            }

            @Override
            public void onError(FacebookException error) {
                listener.facebookLoginFail();
            }
        });
        // Only the public profile permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }
}
