/*
 * Slider listener for a vibration-duration preference. It formats each value through a
 * milliseconds string resource and, on every value change, passes the value straight to
 * DeviceFeatures so the device vibrates for that long.
 */
package app.core;

import android.content.res.Resources;

import com.galtelio.ui.SliderPreference;
import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Vibration-duration slider: shows the value in milliseconds and vibrates that long as feedback.
 */
public final class VibrationDurationListener implements SliderPreference.ValueListener {
    private final Resources res;

    public VibrationDurationListener(Resources res) {
        this.res = res;
    }

    @Override
    public String getValueText(int value) {
        // The slider's integer fills the resource's format argument, so a value of 50 shows as
        // that resource's text with 50 in it.
        return res.getString(R.string.abbreviation_unit_milliseconds, value);
    }

    @Override
    public void onValueChanged(int value) {
        DeviceFeatures.INSTANCE.vibrate(value);
    }
}
