// Stand-in for Facebook's old Android SDK (com.facebook.android), which no registry serves.
package com.facebook.android;

import java.io.IOException;

import android.content.Context;

/** Runs Facebook calls on a new thread and answers a RequestListener from that thread. */
public class AsyncFacebookRunner {
    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    public void logout(final Context context, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                String response = fb.logout(context);
                listener.onComplete(response, null);
            }
        }.start();
    }

    public void request(final String graphPath, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onComplete(fb.request(graphPath), null);
                } catch (IOException e) {
                    listener.onIOException(e, null);
                }
            }
        }.start();
    }

    /** Answers of a request run off the calling thread. */
    public static interface RequestListener {
        public void onComplete(String response, Object state);

        public void onIOException(IOException e, Object state);

        public void onFacebookError(FacebookError e, Object state);
    }
}
