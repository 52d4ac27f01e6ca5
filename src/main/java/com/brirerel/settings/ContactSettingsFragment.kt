package com.brirerel.settings

import JXRLHMB.PSFJLEK

import androidx.preference.Preference
import androidx.preference.PreferenceScreen

import com.q9.qcodeinputmethod.qcodelatin.R

import common.ContactClickListener
import common.ContactInfo
import common.ContactScreenClickListener

class ContactSettingsFragment : PSFJLEK() {
    override fun PUEZGWB(rootKey: String?) {
        NUGLUNK(R.xml.q9_prefs_contact)
        ContactInfo.reset()
        ContactInfo.load(getActivity(), false)
        val gmail = HXTDRSZ<Preference>("q9_email")
        gmail!!.DHMNKKW = ContactClickListener(
            this,
            defaultIndex
        )
        // q9_fb must be a PreferenceScreen in the XML, or this cast throws.
        val fb = HXTDRSZ<Preference>("q9_fb")
        (fb!! as PreferenceScreen).DHMNKKW = ContactScreenClickListener(
            this,
            defaultIndex
        )

        //q9_tel
        val tel = HXTDRSZ<Preference>("q9_tel")
        // Email and tel share ContactClickListener and differ only in the index passed, 0 and 1.
        tel!!.DHMNKKW = ContactClickListener(
            this,
            1
        )
    }

    companion object {
        const val defaultIndex = 0
    }
}
