/*
 * Settings entry that can only be built with attributes, so it can be inflated from preference XML
 * but not created in code from a context alone; binding is left to the base class.
 */
package com.galtelio.settings;

import app.core.TrialRegistration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Preference whose click handler starts a TrialRegistration with its context.
 */
public class RegTrialPreference extends Preference {

    public RegTrialPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    @Override
    public final void onClick() {
        // A new TrialRegistration is built on every click, so nothing from one click carries over
        // to the next.
        new TrialRegistration(getContext()).start();
    }
}
