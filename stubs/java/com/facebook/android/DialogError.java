// Stand-in for Facebook's old Android SDK (com.facebook.android), which no registry serves.
package com.facebook.android;

/** An error while showing or running a Facebook dialog (sign-in or post). */
public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
