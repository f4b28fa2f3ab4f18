// Stand-in for Facebook's old Android SDK (com.facebook.android) and for its gone service:
// sign-in signs in the account of a local JSON file (see AccountFile), and Graph requests and
// wall posts are answered here, in memory.
package com.facebook.android;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
    private final String mAppId;
    private String mAccessToken = null;
    private int mPostCount = 0;
    /** Posts made through dialog("stream.publish"), by post id, as Graph JSON. */
    private final Map<String, String> mPosts =
            Collections.synchronizedMap(new HashMap<String, String>());

    public Facebook(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("You must specify your application ID when instantiating a Facebook object.");
        }
        mAppId = appId;
    }

    /** Signs in the account file's user and answers on the calling thread. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        AccountFile account;
        try {
            account = AccountFile.load();
        } catch (IOException e) {
            listener.onError(new DialogError("Sign-in failed: " + e.getMessage()));
            return;
        }
        setAccessToken(account.token());
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        listener.onComplete(values);
    }

    /** Ends the session. Answers "true" as the old REST auth.expireSession did. */
    public String logout(Context context) {
        setAccessToken(null);
        return "true";
    }

    /**
     * A Graph API request. "me" answers the signed-in user; a post id made by dialog answers
     * that post; anything else answers a Graph error object.
     */
    public String request(String graphPath) throws IOException {
        if (mAccessToken == null) {
            return graphError("An active access token must be used to query information about the current user.");
        }
        AccountFile account = AccountFile.forToken(mAccessToken);
        if (account == null) {
            return graphError("Invalid OAuth access token.");
        }
        try {
            if ("me".equals(graphPath)) {
                JSONObject me = new JSONObject();
                me.put("id", account.user.id);
                me.put("name", account.user.name);
                return me.toString();
            }
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        String post = mPosts.get(graphPath);
        if (post != null) {
            return post;
        }
        return graphError("Unsupported get request: " + graphPath);
    }

    /** Only "stream.publish" is served: the post is kept in memory and its id answered. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!"stream.publish".equals(action)) {
            listener.onError(new DialogError("Unsupported dialog action: " + action));
            return;
        }
        AccountFile account = AccountFile.forToken(mAccessToken);
        if (account == null) {
            listener.onFacebookError(new FacebookError("An active access token is required to post."));
            return;
        }
        String postId;
        synchronized (this) {
            postId = account.user.id + "_" + (++mPostCount);
        }
        try {
            JSONObject post = new JSONObject();
            post.put("id", postId);
            JSONObject from = new JSONObject();
            from.put("id", account.user.id);
            from.put("name", account.user.name);
            post.put("from", from);
            for (String key : parameters.keySet()) {
                String value = parameters.getString(key);
                // The attachment is itself JSON; keep it as an object when it parses.
                Object json = value;
                if (value != null && value.trim().startsWith("{")) {
                    try {
                        json = new JSONObject(value);
                    } catch (JSONException e) {
                        json = value;
                    }
                }
                post.put(key, json);
            }
            mPosts.put(postId, post.toString());
        } catch (JSONException e) {
            listener.onError(new DialogError("Could not record the post: " + e.getMessage()));
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", postId);
        listener.onComplete(values);
    }

    public boolean isSessionValid() {
        return mAccessToken != null;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public String getAppId() {
        return mAppId;
    }

    private static String graphError(String message) {
        try {
            JSONObject error = new JSONObject();
            error.put("type", "OAuthException");
            error.put("message", message);
            return new JSONObject().put("error", error).toString();
        } catch (JSONException e) {
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"error\"}}";
        }
    }

    /** Answers of the sign-in and post dialogs. */
    public static interface DialogListener {
        public void onComplete(Bundle values);

        public void onFacebookError(FacebookError e);

        public void onError(DialogError e);

        public void onCancel();
    }
}
