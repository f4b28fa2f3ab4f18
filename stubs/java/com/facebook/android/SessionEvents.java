// Stand-in for the helper classes of Facebook's old Android SDK sample (com.facebook.android).
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered listeners about sign-in and logout. */
public class SessionEvents {
    private static final List<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
    private static final List<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

    public static synchronized void addAuthListener(AuthListener listener) {
        mAuthListeners.add(listener);
    }

    public static synchronized void addLogoutListener(LogoutListener listener) {
        mLogoutListeners.add(listener);
    }

    public static void onLoginSuccess() {
        for (AuthListener listener : authListeners()) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : authListeners()) {
            listener.onAuthFail(error);
        }
    }

    public static void onLogoutBegin() {
        for (LogoutListener listener : logoutListeners()) {
            listener.onLogoutBegin();
        }
    }

    public static void onLogoutFinish() {
        for (LogoutListener listener : logoutListeners()) {
            listener.onLogoutFinish();
        }
    }

    // Copies, so a listener may add listeners while being called.
    private static synchronized List<AuthListener> authListeners() {
        return new ArrayList<AuthListener>(mAuthListeners);
    }

    private static synchronized List<LogoutListener> logoutListeners() {
        return new ArrayList<LogoutListener>(mLogoutListeners);
    }

    public static interface AuthListener {
        public void onAuthSucceed();

        public void onAuthFail(String error);
    }

    public static interface LogoutListener {
        public void onLogoutBegin();

        public void onLogoutFinish();
    }
}
