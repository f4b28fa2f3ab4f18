// Stand-in for the helper classes of Facebook's old Android SDK sample (com.facebook.android).
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the access token in the SharedPreferences "facebook-session". */
public class SessionStore {
    private static final String KEY = "facebook-session";
    private static final String TOKEN = "access_token";

    /**
     * Stores only the token; the SDK sample's SessionStore also saves the expiry time, and
     * restores it, which this stub never writes or reads.
     */
    public static boolean save(Facebook session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getAccessToken());
        return editor.commit();
    }

    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        session.setAccessToken(savedSession.getString(TOKEN, null));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
