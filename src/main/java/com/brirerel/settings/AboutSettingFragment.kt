package com.brirerel.settings

import JXRLHMB.DWULYVT
import JXRLHMB.FEVCTQC
import JXRLHMB.PSFJLEK
import JXRLHMB.WXANDJM

import androidx.preference.Preference

import com.q9.qcodeinputmethod.qcodelatin.R

import common.AppInfo
import common.RateClickListener
import common.ReviewFlowCallback
import common.ReviewFlowListener
import common.SettingsClickListener

import kotlin.jvm.internal.Ref

class AboutSettingFragment : PSFJLEK(){
    override fun PUEZGWB(rootKey: String?) {
        NUGLUNK(R.xml.q9_prefs_about)
        requireActivity().setTitle(getString(R.string.about_q9_input, AppInfo.versionName(getActivity())))
        val findPreference =
            HXTDRSZ<Preference>("screen_changelog")
        // screen_changelog must exist in q9_prefs_about, or this !! throws when the screen opens.
        findPreference!!.DHMNKKW =
            SettingsClickListener(
                this,
                defaultIndex
            )
        // the review manager and the review info are shared with the listeners below
        val manager = Ref.ObjectRef<FEVCTQC>()
        manager.element = WXANDJM.NBRRNLJ(requireContext())
        val reviewManager = WXANDJM.NBRRNLJ(requireContext())
        // RateClickListener reads manager.element, so it has to hold the same reviewManager that
        // issued the request.
        manager.element = reviewManager
        val request = reviewManager.QQNBRAH()
        val reviewInfo = Ref.ObjectRef<Any?>()
        // Both listeners and RateClickListener share one reviewInfo holder, which starts out null.
        request.AUSARZF(ReviewFlowListener(reviewInfo, 0))
        request.AUSARZF(ReviewFlowCallback(reviewInfo, 0))
        val rate = HXTDRSZ<Preference>(DWULYVT.NXGRZCY(2949001))
        rate!!.DHMNKKW = RateClickListener(reviewInfo, this, manager)
    }

    companion object {
        const val defaultIndex = 0
    }
}
