/*
 * Holds a device id and maps a platform KeyEvent to a KeyEventData; resolveDefault never returns
 * null, and a key it cannot map comes back as the not-handled event.
 */
package app.core;

import android.view.KeyEvent;

/**
 * Turns a hardware key event into the keyboard's own key event; the service keeps one per input
 * device (getKeyEventResolver(deviceId)).
 */
public final class KeyEventResolver {
    public final int deviceId;

    public KeyEventResolver(int deviceId) {
        this.deviceId = deviceId;
    }

    /** The Q9 keyboard's shifted period/comma and bare modifier keys; null leaves them to resolveDefault. */
    public KeyEventData resolve(int inputFlags, KeyEvent event) {
        // Returns null for every flag and event.
        return null;
    }

    /**
     * Delete becomes the delete code (-5), printing keys, space and enter their character;
     * anything else is an event the service does not handle.
     */
    public KeyEventData resolveDefault(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Any nonzero repeat count marks the event with FLAG_REPEAT.
        boolean isRepeat = event.getRepeatCount() != 0;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            return KeyEventData.createKeyEvent(KeyEventData.NOT_A_CODE_POINT, SuggestionHandler.CODE_DELETE, -1, -1, isRepeat, 0);
        }
        if (event.isPrintingKey() || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter is set to '\n' rather than read from getUnicodeChar.
            int codePoint = keyCode == KeyEvent.KEYCODE_ENTER ? '\n' : event.getUnicodeChar();
            // getUnicodeChar gives 0 for keys with no character and sets COMBINING_ACCENT for dead
            // keys, and both cases become the not-handled event.
            if (codePoint <= 0 || (codePoint & android.view.KeyCharacterMap.COMBINING_ACCENT) != 0) {
                return KeyEventData.empty();
            }
            return KeyEventData.createKeyEvent(codePoint, 0, -1, -1, isRepeat, 0);
        }
        return KeyEventData.empty();
    }
}
