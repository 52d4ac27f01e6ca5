/*
 * Copies the keyboard type from a Configuration when built. A later configuration change needs a
 * new instance or a write to keyboardType.
 */
package app.core;

import android.content.res.Configuration;

/** The attached hardware keyboard: keyboardType is Configuration.keyboard (2 = QWERTY). */
public class HardwareKeyboard {
    public int keyboardType;

    public HardwareKeyboard(Configuration configuration) {
        keyboardType = configuration.keyboard;
    }
}
