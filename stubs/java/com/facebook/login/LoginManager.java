// Stand-in for the Facebook SDK's LoginManager: logs in the account of system property facebook.account ("id,name,email,gender"), cancels when unset; the callback is posted on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored, and only the latest callback is kept on this LoginManager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Called by LoginButton on a click. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored, whereas the Facebook SDK would ask the user for them.
        final FacebookCallback<LoginResult> cb = callback;
        String account = System.getProperty("facebook.account");
        final AccessToken token = (account == null || account.isEmpty()) ? null : new AccessToken(account);
        if (token != null) {
            AccessToken.setCurrentAccessToken(token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (token != null) {
                    cb.onSuccess(new LoginResult(token));
                } else {
                    cb.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
