/*
 * An immutable flag object. DEFAULT and NONE are both disabled but are distinct instances, so a
 * check by identity tells them apart while isEnabled does not.
 */
package app.core;

/** Whether gesture results go to an outside consumer. */
public class GestureMode {
    public static final GestureMode DEFAULT = new GestureMode(false);
    public static final GestureMode NONE = new GestureMode(false);

    private final boolean enabled;

    protected GestureMode(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
