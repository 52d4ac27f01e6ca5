/*
 * Runs a two-step keyboard setup screen: first the user opens the system input-method settings to
 * enable the keyboard, then opens the input-method picker to choose it. onCreateView finds the
 * layout's children by hand, packs them into a SetupBinding and creates the view model, so it must
 * run before onViewCreated reads either lateinit field. The view model's state LiveData decides
 * which step's button and number are enabled. When its event LiveData turns true, the fragment
 * resets it and navigates to the settings destination.
 */
package com.galtelio

import app.core.SetupBinding
import app.core.SetupViewModel

import com.q9.qcodeinputmethod.qcodelatin.R

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import java.util.Objects

class SetupFragment : Fragment() {

    /**
     * Scoped to this fragment; read by the focus listener and by both observers in onViewCreated.
     */
    lateinit var setupViewModel: SetupViewModel

    /**
     * Assigned only when every child lookup succeeds, so a missing view ends in an exception
     * rather than a half-filled binding.
     */
    lateinit var binding: SetupBinding

    companion object {
        const val INITIAL_STATE: Int = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.setup_ime, container, false)
        // Throws ClassCastException if the layout's root is not a ConstraintLayout; the same
        // object is passed twice to the binding.
        val layout = view as ConstraintLayout
        // Bind each required child view; the first one missing is reported by its id
        var id = R.id.frameLayout
        val frameLayout: FrameLayout? = view.findViewById(id)
        if (frameLayout != null) {
            id = R.id.imeAddKeyboard
            val addKeyboardButton: MaterialButton? = view.findViewById(id)
            if (addKeyboardButton != null) {
                id = R.id.imeDefalutKeyboard
                val defaultKeyboardButton: MaterialButton? = view.findViewById(id)
                if (defaultKeyboardButton != null) {
                    id = R.id.imelogg
                    val logo: AppCompatImageView? = view.findViewById(id)
                    if (logo != null) {
                        id = R.id.num1
                        val num1: MaterialTextView? = view.findViewById(id)
                        if (num1 != null) {
                            id = R.id.num2
                            val num2: MaterialTextView? = view.findViewById(id)
                            if (num2 != null) {
                                this.binding = SetupBinding(
                                    layout, layout, frameLayout, addKeyboardButton,
                                    defaultKeyboardButton, logo, num1, num2
                                )
                                // ViewModelProvider(this) keeps the same instance across
                                // configuration changes for as long as this fragment lives.
                                setupViewModel = ViewModelProvider(this).get(SetupViewModel::class.java)
                                // Focus comes back both on returning from the settings activity
                                // and when the picker dialog closes, so either step gets
                                // re-checked.
                                binding.rootView.viewTreeObserver.addOnWindowFocusChangeListener(ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                                    // Back from the system screens: read the keyboard's status again
                                    if (hasFocus) setupViewModel.refresh(requireContext())
                                })
                                return binding.rootView
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name for the error message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Look up the NavController; fails if none is set
        val navController = run {
            // Walks up the parent chain, checking each fragment and its manager's primary
            // navigation fragment for a NavHostFragment.
            var fragment: Fragment? = this
            while (fragment != null) {
                if (fragment is NavHostFragment) {
                    return@run Objects.requireNonNull(
                        fragment.navController,
                        "null cannot be cast to non-null type androidx.navigation.NavController"
                    )
                }
                var primaryNavigationFragment =
                    fragment.parentFragmentManager.primaryNavigationFragment
                if (primaryNavigationFragment is NavHostFragment) {
                    return@run Objects.requireNonNull(
                        primaryNavigationFragment.navController,
                        "null cannot be cast to non-null type androidx.navigation.NavController"
                    )
                }
                fragment = fragment.parentFragment
            }
            // Reached only when no ancestor is a NavHostFragment; Navigation.findNavController
            // searches this view and its parents.
            val parentFragmentView = this.view
            if (parentFragmentView != null) {
                return@run Navigation.findNavController(parentFragmentView)
            }
            // Last fallback, only when this fragment is a DialogFragment with a showing dialog
            // window: search from that window's decor view.
            val parentDialogFragment = this as? DialogFragment
            val parentDialog = parentDialogFragment?.dialog
            val parentDialogWindow = parentDialog?.window
            val parentDialogWindowDecorView = parentDialogWindow?.decorView
            if (parentDialogWindowDecorView != null) {
                return@run Navigation.findNavController(parentDialogWindowDecorView)
            }
            throw IllegalStateException("Fragment " + this + " does not have a NavController set")
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Step 0 enables
        // the settings button and num1, step 1 the picker button and num2; any other value, e.g.
        // 2, disables all four.
        setupViewModel.state.observe(viewLifecycleOwner) { step ->
            // The current step's button and number stand out; the others are greyed
            binding.setupButton.isEnabled = step == 0
            binding.num1.isEnabled = step == 0
            binding.navigateButton.isEnabled = step == 1
            binding.num2.isEnabled = step == 1
        }
        setupViewModel.event.observe(viewLifecycleOwner) { done ->
            // Setup complete: go on to the settings screen once
            if (done) {
                // LiveData hands its last value to each new observer, so leaving it true would
                // navigate again when this view is recreated.
                setupViewModel.event.value = false
                navController.navigate(R.id.action_setup_to_settings)
            }
        }
        binding.setupButton.setOnClickListener {
            // Opens the system list of input methods, where the keyboard is switched on.
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        }
        // Shows the system dialog for choosing the current keyboard.
        binding.navigateButton.setOnClickListener {
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only logs; the status check on return runs from the focus listener.
        Log.i("a", "onResume")
    }
}
