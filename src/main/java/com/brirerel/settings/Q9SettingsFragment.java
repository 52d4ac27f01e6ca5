/*
 * Fills the root preference screen from the q9_prefs_settings XML resource, so the screen's
 * entries come entirely from that file.
 */
package com.brirerel.settings;

import app.core.BaseSettingsFragment;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Root settings screen; each entry opens its sub-screen in the activity's fragment container.
 */
public class Q9SettingsFragment extends BaseSettingsFragment
{
	@Override
	public void onCreatePreferences(String rootKey)
	{
		addPreferencesFromResource(R.xml.q9_prefs_settings);
	}
}
