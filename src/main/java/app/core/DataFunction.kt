/*
 * Reads the extended-toolbar switch from the app's default shared preferences and gives false
 * until it has been set; the read itself does not suspend.
 */
package app.core

import android.content.Context
import androidx.preference.PreferenceManager

object DataFunction {
    const val PREF_EXTENDED_TOOLBAR = "toolbar_extended"

    /** Whether the toolbar also lists the split, one-hand, normal and floating items. */
    suspend fun useExtendedToolbar(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_EXTENDED_TOOLBAR, false)
}
