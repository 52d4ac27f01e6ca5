/*
 * An on/off switch plus a pluggable code test.
 */
package app.core;

/** Lets table keys through to the code table while active; its listener says which codes pass. */
public final class KeyInterceptor {
    public boolean active = true;
    public KeyInterceptListener listener = KeyCodeUtils::isTableKey;

    public boolean isActive() {
        // A null listener disables it even while active is true.
        return active && listener != null;
    }
}
