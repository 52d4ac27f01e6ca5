/*
 * Gson fills the private fields by reflection. A field missing from the JSON stays null, or false
 * in the case of blocking.
 */
package app.core;

/** A notice from the message server, as stored in NoticePreferences (JSON read with Gson). */
public final class Notice {
    private String title;
    private String message;
    private boolean blocking;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** A blocking notice, once confirmed, is not shown again. */
    public boolean isBlocking() {
        return blocking;
    }
}
