/*
 * A seek-bar preference that, while listenerEnabled is true, rewrites its summary and notifies a
 * ValueListener each time a new value is accepted. setValueListener must be called before changes
 * can be reported, and it also sets the first summary from the current value.
 */
package com.galtelio.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

/**
 * Inline slider preference. While listenerEnabled is set, each value the user settles on is shown
 * in the summary through the ValueListener and given to it as feedback.
 */
public class SliderPreference extends SeekBarPreference {
    /**
     * Public and false by default, so changes are not reported until a caller sets it; the summary
     * from setValueListener is shown either way.
     */
    public boolean listenerEnabled;
    private ValueListener valueListener;

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValueListener(ValueListener listener) {
        valueListener = listener;
        // Reads the current value at once so the summary is right before any drag; passing null
        // throws here.
        setSummary(listener.getValueText(getValue()));
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        // The value is shown and reported only after the registered change listener accepts it, so
        // a rejected value leaves both the summary and the listener untouched.
        boolean accepted = super.callChangeListener(newValue);
        if (accepted && listenerEnabled && valueListener != null) {
            int value = (Integer) newValue;
            setSummary(valueListener.getValueText(value));
            valueListener.onValueChanged(value);
        }
        return accepted;
    }

    public interface ValueListener {
        String getValueText(int value);

        void onValueChanged(int value);
    }
}
