/*
 * A plain holder with no locking; whoever holds the instance reads and writes both fields
 * directly.
 */
package app.core;

/**
 * Values several settings share: themeContext is true while the keyboard runs in a themed preview
 * context (no layout switch then), emojiStyleId the emoji set in use.
 */
public class SharedValues {
    public boolean themeContext;
    public int emojiStyleId;
}
