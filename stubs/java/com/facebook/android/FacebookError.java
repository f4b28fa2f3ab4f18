// Stand-in for Facebook's old Android SDK (com.facebook.android), which no registry serves.
package com.facebook.android;

/**
 * An error answered by Facebook (a Graph or REST error object). It is a checked Throwable, as
 * the game's callers expect: they declare "throws FacebookError" on methods that already catch
 * Exception.
 */
public class FacebookError extends Throwable {
    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
