package com.galtelio

import common.LayoutIds
import common.LiveDataHelper
import common.NavControllerSetter
import common.SetupBinding
import common.SetupClickListener
import common.SetupDialogHost
import common.SetupEventObserver
import common.SetupNavigateClickListener
import common.SetupStateObserver
import common.SetupViewModel
import common.SetupWindowFocusListener
import common.ViewFinder
import common.ViewIds

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import java.util.Objects

class SetupFragment : Fragment() {

    lateinit var setupViewModel: SetupViewModel

    lateinit var binding: SetupBinding

    companion object {
        const val INITIAL_STATE: Int = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the inflated root itself is returned and the container only
        // supplies layout params; the cast below relies on that root being a ConstraintLayout.
        val view = inflater.inflate(LayoutIds.setup_ime, container, false)
        val layout = view as ConstraintLayout
        // Bind each required child view; the first one missing is reported by its id
        var id = ViewIds.frameLayout
        val frameLayout: FrameLayout? = ViewFinder.findChildViewById(view, id)
        if (frameLayout != null) {
            id = ViewIds.imeAddKeyboard
            val addKeyboardButton: MaterialButton? = ViewFinder.findChildViewById(view, id)
            if (addKeyboardButton != null) {
                id = ViewIds.imeDefalutKeyboard
                val defaultKeyboardButton: MaterialButton? = ViewFinder.findChildViewById(view, id)
                if (defaultKeyboardButton != null) {
                    id = ViewIds.imelogg
                    val logo: AppCompatImageView? = ViewFinder.findChildViewById(view, id)
                    if (logo != null) {
                        id = ViewIds.num1
                        val num1: MaterialTextView? = ViewFinder.findChildViewById(view, id)
                        if (num1 != null) {
                            id = ViewIds.num2
                            val num2: MaterialTextView? = ViewFinder.findChildViewById(view, id)
                            if (num2 != null) {
                                this.binding = SetupBinding(
                                    layout, layout, frameLayout, addKeyboardButton,
                                    defaultKeyboardButton, logo, num1, num2
                                )
                                // Scoped to this fragment, so the same ViewModel instance is
                                // returned when the view is recreated. onViewCreated reads it, so
                                // it must be set before returning.
                                setupViewModel = ViewModelProvider(this).get(SetupViewModel::class.java)
                                binding.rootView.viewTreeObserver.addOnWindowFocusChangeListener(SetupWindowFocusListener(this))
                                return binding.rootView
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last id tried, which is the first view found missing, so the message
        // names that view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Look up the NavController; fails if none is set
        run {
            var fragment: Fragment? = this
            // Walk up from this fragment through its parents. At each level, check the fragment
            // itself, then the primary navigation fragment of its manager. The first
            // NavHostFragment found wins.
            while (fragment != null) {
                if (fragment is NavHostFragment) {
                    return@run Objects.requireNonNull(
                        fragment.WFWMAYG,
                        "null cannot be cast to non-null type androidx.navigation.NavController"
                    )
                }
                var primaryNavigationFragment =
                    fragment.parentFragmentManager.WFWMAYG
                if (primaryNavigationFragment is NavHostFragment) {
                    return@run Objects.requireNonNull(
                        primaryNavigationFragment.WFWMAYG,
                        "null cannot be cast to non-null type androidx.navigation.NavController"
                    )
                }
                fragment = fragment.parentFragment
            }
            // Fallback once no NavHostFragment ancestor exists: search from this fragment's own
            // view.
            val parentFragmentView = this.view
            if (parentFragmentView != null) {
                return@run NavControllerSetter.findNavController(parentFragmentView)
            }
            // Last fallback, only when this fragment is a SetupDialogHost with a showing dialog
            // window: search from that window's decor view.
            val parentDialogFragment = this as? SetupDialogHost
            val parentDialog = parentDialogFragment?.dialog
            val parentDialogWindow = parentDialog?.window
            val parentDialogWindowDecorView = parentDialogWindow?.decorView
            if (parentDialogWindowDecorView != null) {
                return@run NavControllerSetter.findNavController(parentDialogWindowDecorView)
            }
            throw IllegalStateException("Fragment " + this + " does not have a NavController set")
        }
        // Both subscriptions and the listeners below use setupViewModel and binding, so they must
        // run after onCreateView succeeded.
        LiveDataHelper.from(setupViewModel.state).subscribe(SetupStateObserver(this, 0))
        LiveDataHelper.from(setupViewModel.event).subscribe(SetupEventObserver(this, 0))
        binding.setupButton.setOnClickListener(SetupClickListener(this, 2))
        binding.navigateButton.setOnClickListener(SetupNavigateClickListener(this, 1))
    }

    override fun onResume() {
        super.onResume()
        Log.i("a", "onResume")
    }
}
