// Stand-in for the helper classes of Facebook's old Android SDK sample (com.facebook.android).
package com.facebook.android;

import java.io.IOException;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

/** A RequestListener that only logs failures. */
public abstract class BaseRequestListener implements RequestListener {

    public void onIOException(IOException e, Object state) {
        Log.e("Facebook", "Request failed: " + e.getMessage());
    }

    public void onFacebookError(FacebookError e, Object state) {
        Log.e("Facebook", "Facebook error: " + e.getMessage());
    }
}
