package com.galtelio.settings;

import common.PreferenceHolder;
import common.TrialRegistration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Preference whose click handler constructs a TrialRegistration from WFWMAYG.
 */
public class RegTrialPreference extends Preference {

    public RegTrialPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void DHMNKKW(PreferenceHolder holder) {
        super.DHMNKKW(holder);
    }

    @Override
    public final void EXWLXHA() {
        new TrialRegistration(WFWMAYG);
        throw null;
    }
}
