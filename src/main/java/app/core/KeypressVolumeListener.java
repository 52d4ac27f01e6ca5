/*
 * Connects the keypress-volume slider to the sound system. It shows the value as a percent and
 * plays a click at the chosen level.
 */
package app.core;

import android.content.res.Resources;
import android.media.AudioManager;

import com.galtelio.ui.SliderPreference;
import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Keypress-volume slider: shows the value in percent and plays the key click at that volume.
 */
public final class KeypressVolumeListener implements SliderPreference.ValueListener {
    private final AudioManager audioManager;
    private final Resources res;

    public KeypressVolumeListener(AudioManager audioManager, Resources res) {
        this.audioManager = audioManager;
        this.res = res;
    }

    @Override
    public String getValueText(int value) {
        // The integer value is formatted into the percent string resource.
        return res.getString(R.string.q9_percent_value, value);
    }

    @Override
    public void onValueChanged(int value) {
        // Float division maps the 0–100 slider value to a 0–1 volume, so 75 plays at 0.75f.
        // Integer division would give 0.
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, value / 100f);
    }
}
