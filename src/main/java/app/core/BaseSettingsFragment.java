/*
 * Base for the settings screens: subclasses build their preferences in the one-argument
 * onCreatePreferences and get helpers that remove, enable or summarize preferences by key. The
 * fragment listens to its shared preferences only between onResume and onPause, so
 * onSharedPreferenceChanged, empty here, runs only while the screen is showing. SeekBarPreference
 * gets the first chance to show a preference's dialog.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.galtelio.ui.SeekBarPreference;

/**
 * Base of the settings screens: a preference fragment that hears changes of its shared
 * preferences while it is resumed.
 */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The saved state is dropped; subclasses receive only the root key.
        onCreatePreferences(rootKey);
    }

    public abstract void onCreatePreferences(String rootKey);

    public SharedPreferences getSharedPreferences() {
        return getPreferenceManager().getSharedPreferences();
    }

    /**
     * Removes a direct child of the screen; a preference inside a category stays for the
     * category's own removePreference.
     */
    public void removePreference(String key) {
        PreferenceScreen screen = getPreferenceScreen();
        Preference preference = screen.findPreference(key);
        if (preference != null) {
            screen.removePreference(preference);
        }
    }

    public void setPreferenceEnabled(String key, boolean enabled) {
        // An unknown key is ignored rather than failing.
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    public void updateListPreferenceSummary(String key) {
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // The summary becomes the entry label that matches the current value, or no summary
            // when no entry matches.
            listPreference.setSummary(listPreference.getEntry());
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // showSeekBarDialog returns true when it handled the preference; any other preference
        // falls back to the default dialog.
        if (!SeekBarPreference.showSeekBarDialog(this, preference)) {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistering here mirrors the registration in onResume, so a paused fragment gets no
        // change callbacks.
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
