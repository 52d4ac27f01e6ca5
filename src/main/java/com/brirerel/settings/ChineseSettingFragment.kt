/*
 * Shows the Chinese input settings from prefs_chinese_settings under the Q9SettingTheme style. The
 * XML is added in onCreate. onCreateView hands the base class an inflater bound to the themed
 * context, so the preference views it inflates take that theme.
 */
package com.brirerel.settings

import app.core.BaseSettingsFragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.preference.Preference

import com.q9.qcodeinputmethod.qcodelatin.R

class ChineseSettingFragment : BaseSettingsFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preference XML is loaded here, so onCreatePreferences stays empty.
        addPreferencesFromResource(R.xml.prefs_chinese_settings)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The wrapper is built on the hosting activity, so the style's attributes are applied on
        // top of the activity's own theme.
        val contextThemeWrapper: Context = ContextThemeWrapper(
            activity,
            R.style.Q9SettingTheme
        )
        // clone the inflater using the ContextThemeWrapper
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        // Only the inflater is swapped; the container and saved state pass through unchanged, so
        // the base class still builds the view.
        return super.onCreateView(localInflater, container, savedInstanceState)
    }

    override fun onCreatePreferences(rootKey: String?) {}

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        findPreference<Preference>("q9_relmode")
        findPreference<Preference>("q9_sm_type")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findPreference<Preference>("q9_relmode")
        findPreference<Preference>("q9_sm_type")
    }
}
