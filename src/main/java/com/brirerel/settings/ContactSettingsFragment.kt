/*
 * Loads ContactInfo, then wires three contact entries: email opens a mailto compose, the page
 * entry opens ContactInfo.page in a viewer, and the phone entry opens the dialer. Each listener
 * reads ContactInfo when it is clicked, after load has run.
 */
package com.brirerel.settings

import app.core.BaseSettingsFragment
import app.core.ContactInfo

import android.content.Intent
import android.net.Uri

import androidx.preference.Preference
import androidx.preference.PreferenceScreen

import com.q9.qcodeinputmethod.qcodelatin.R

class ContactSettingsFragment : BaseSettingsFragment() {
    override fun onCreatePreferences(rootKey: String?) {
        addPreferencesFromResource(R.xml.q9_prefs_contact)
        ContactInfo.reset()
        ContactInfo.load(getActivity(), false)
        val gmail = findPreference<Preference>("q9_email")
        gmail!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ContactInfo.email)))
            true
        }
        val fb = findPreference<Preference>("q9_fb")
        (fb!! as PreferenceScreen).onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ContactInfo.page)))
            true
        }

        //q9_tel
        val tel = findPreference<Preference>("q9_tel")
        tel!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // ACTION_DIAL only fills in the number; the user still places the call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ContactInfo.phone)))
            true
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
