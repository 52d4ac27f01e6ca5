/*
 * Binds the dialog's bar and value text to its SeekBarPreference. Bar positions are offsets from
 * minValue, and the text shows the preference's converted value while dragging. A positive close
 * saves the value and tells the preference.
 */
package com.galtelio.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Dialog of a SeekBarPreference: the bar runs over [minValue, maxValue]; OK stores the value,
 * clamped and rounded to the step, under the preference's key.
 */
public class SeekBarDialogFragment extends PreferenceDialogFragmentCompat
        implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView valueView;

    private SeekBarPreference getSeekBarPreference() {
        return (SeekBarPreference) getPreference();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        SeekBarPreference preference = getSeekBarPreference();
        seekBar = view.findViewById(R.id.seek_bar_dialog_bar);
        valueView = view.findViewById(R.id.seek_bar_dialog_value);
        // The range runs from 0 to maxValue minus minValue; for example, min 10 and max 50 give a
        // bar from 0 to 40.
        seekBar.setMax(preference.maxValue - preference.minValue);
        // currentValue is stored as an offset from minValue, so it is set directly as the
        // progress.
        seekBar.setProgress(preference.currentValue);
        seekBar.setOnSeekBarChangeListener(this);
        valueView.setText(String.valueOf(preference.progressToValue(preference.currentValue)));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        valueView.setText(String.valueOf(getSeekBarPreference().progressToValue(progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        SeekBarPreference preference = getSeekBarPreference();
        int value = preference.progressToValue(seekBar.getProgress());
        // A listener that returns false vetoes the change, and nothing is stored.
        if (preference.callChangeListener(value)) {
            preference.getSharedPreferences().edit().putInt(preference.getKey(), value).apply();
            // Stored back as an offset, so a value of 25 with min 10 reopens the bar at 15.
            preference.setCurrentValue(value - preference.minValue);
            if (preference.valueProxy != null) {
                preference.valueProxy.onValueChanged();
            }
        }
    }
}
