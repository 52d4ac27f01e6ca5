/*
 * Mutable box for one value: getValue returns it, while setValue and update both overwrite it
 * outright, with no change notification and no copy.
 */
package app.core;

/**
 * One settings value that is replaced as a whole (the editor's attributes, flag sets). Read as
 * getValue() from Java and .value from Kotlin.
 */
public final class SettingValue<T> {
    private T value;

    public SettingValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** Takes the new value; the first argument (a previous owner) is unused. */
    public void update(Object unused, T value) {
        this.value = value;
    }
}
