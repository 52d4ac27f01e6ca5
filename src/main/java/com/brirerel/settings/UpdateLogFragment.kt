/*
 * Builds the changelog screen from two parallel string arrays. For each index it adds a category
 * titled with the formatted version name. Inside that category it places one enabled but
 * unselectable row whose summary is the matching change text.
 */
package com.brirerel.settings

import app.core.BaseSettingsFragment

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen

import com.q9.qcodeinputmethod.qcodelatin.R

class UpdateLogFragment : BaseSettingsFragment() {
    override fun onCreatePreferences(rootKey: String?) {
        addPreferencesFromResource(R.xml.prefs_settings_change_log)

        val versionTexts = resources.getStringArray(R.array.q9_update_version)

        val versionNames = resources.getStringArray(R.array.q9_update_version_name)

        // versionNames is read with the same index, so it needs at least as many entries as
        // versionTexts.
        val length = versionTexts.size
        val screen = findPreference<PreferenceScreen>("screen_changelog")

        // Entries appear in array order. For example, three entries give three categories, each
        // with one row. Empty arrays leave the screen as the XML defines it.
        for (i in 0 until length) {
            val preference = Preference(requireActivity())
            val category = PreferenceCategory(requireActivity(), null)
            category.setTitle( getString(R.string.q9_update_versionName, versionNames[i]))
            category.isIconSpaceReserved = false
            screen!!.addPreference(category)
            preference.isEnabled = true
            preference.isSelectable = false
            preference.isIconSpaceReserved = false
            preference.summary = versionTexts[i]
            category.addPreference(preference)
        }
    }
}
