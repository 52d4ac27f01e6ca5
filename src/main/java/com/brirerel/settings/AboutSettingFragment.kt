/*
 * Builds the About screen: a title carrying the app's version name, a changelog entry that opens
 * UpdateLogFragment over this screen, and a rate entry that opens the in-app review flow. The
 * review request starts once while the preferences are created. Its result goes into a holder that
 * the rate click reads later, so a click shows the review only after the request has succeeded.
 */
package com.brirerel.settings

import app.core.AppInfo
import app.core.BaseSettingsFragment
import app.core.EncodedStrings

import android.util.Log

import androidx.preference.Preference

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import com.q9.qcodeinputmethod.qcodelatin.R

import kotlin.jvm.internal.Ref

class AboutSettingFragment : BaseSettingsFragment(){
    override fun onCreatePreferences(rootKey: String?) {
        addPreferencesFromResource(R.xml.q9_prefs_about)
        requireActivity().setTitle(getString(R.string.about_q9_input, AppInfo.versionName(getActivity())))
        val changelog =
            findPreference<Preference>("screen_changelog")
        changelog!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // Replacing the R.id.fragment container and adding a back-stack entry lets Back
                // return to this screen.
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragment, UpdateLogFragment())
                    .addToBackStack(null)
                    .commit()
                true
            }
        // the review manager and the review info are shared with the listeners below
        val manager = Ref.ObjectRef<ReviewManager>()
        manager.element = ReviewManagerFactory.create(requireContext())
        val reviewManager = ReviewManagerFactory.create(requireContext())
        // The rate click reads manager.element, so it has to hold the same reviewManager that
        // issued the request.
        manager.element = reviewManager
        // The review info is requested when the screen is created rather than on click, so it can
        // be ready by the time the user taps rate.
        val request = reviewManager.requestReviewFlow()
        val reviewInfo = Ref.ObjectRef<Any?>()
        // Both listeners and the rate click share one reviewInfo holder, which starts out null.
        request.addOnSuccessListener { info -> reviewInfo.element = info }
        request.addOnFailureListener { e ->
            reviewInfo.element = null
            Log.w("AboutSettingFragment", "review flow unavailable", e)
        }
        val rate = findPreference<Preference>(EncodedStrings.decode(2949001))
        rate!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val info = reviewInfo.element
            // A click before the request succeeds, or after it fails, does nothing because the
            // holder is still null. The cast is needed because the holder is typed Any?.
            if (info != null) {
                manager.element.launchReviewFlow(requireActivity(), info as ReviewInfo)
            }
            true
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
