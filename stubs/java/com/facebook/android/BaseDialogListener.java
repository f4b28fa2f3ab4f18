// Stand-in for the helper classes of Facebook's old Android SDK sample (com.facebook.android).
package com.facebook.android;

import com.facebook.android.Facebook.DialogListener;

/** A DialogListener that ignores every answer but onComplete. */
public abstract class BaseDialogListener implements DialogListener {

    public void onFacebookError(FacebookError e) {
    }

    public void onError(DialogError e) {
    }

    public void onCancel() {
    }
}
