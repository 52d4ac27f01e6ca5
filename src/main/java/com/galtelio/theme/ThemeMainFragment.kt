/*
 * Shows the keyboard themes in a grid and routes edit and delete actions from a per-theme dialog
 * into the shared view model and stored preferences. The column count comes from the view model,
 * which is fed the root width and orientation after the first layout and after each orientation
 * change. Whenever the view model's event emits, the adapter's list is swapped out. Tapping edit
 * on an item opens an EditThemeDialog. Its listener either navigates to the edit screen, refreshes
 * the changed theme, or removes a theme from the in-memory list and from the JSON lists saved in
 * prefs.
 */
package com.galtelio.theme

import app.core.EditThemeDialog
import app.core.ExtraThemeParser
import app.core.FragmentThemeMainBinding
import app.core.ThemeItemListener
import app.core.ThemeMainAdapter
import app.core.ThemeMainViewModel
import app.core.ThemePrefListType

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.q9.qcodeinputmethod.qcodelatin.R
import com.galtelio.theme.gson.ThemePrefData
import com.galtelio.theme.item.DumpItem

/**
 * The fragment passes itself to the adapter as the ThemeItemListener, so item edit taps come back
 * to onEditClick.
 */
class ThemeMainFragment :
    Fragment(),
    ThemeItemListener {
    /**
     * Scoped to the host activity, so values set here, such as editTheme and dumpItem, are still
     * held after navigating to another destination in that activity.
     */
    val viewModel: ThemeMainViewModel by activityViewModels()
    lateinit var adapter: ThemeMainAdapter
    /**
     * Keeps the last dialog so that a repeated tap does not stack a second one while the first is
     * visible.
     */
    var editThemeDialog: EditThemeDialog?=null
    lateinit var binding: FragmentThemeMainBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The root is cast to FrameLayout below, so the layout's root element must be a
        // FrameLayout or a ClassCastException is thrown.
        val view = inflater.inflate(R.layout.theme_main_fragment, null, false)
        val themeMainCat = view.findViewById<RecyclerView>(R.id.theme_main_cat)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.theme_main_cat))
        binding = FragmentThemeMainBinding(view as FrameLayout, themeMainCat)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

companion object {
    /**
     * onThemeDeleted declares a local DEFAULT_INDEX of -1, which shadows this value inside that
     * method.
     */
    const val DEFAULT_INDEX = 0
}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The width is 0 until the first layout pass. The listener removes itself on its first
        // call, so updateLayout runs once per created view here.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewModel.updateLayout(
                        binding.root.width,
                        resources.configuration.orientation
                )
            }
        })

        // Each emission installs a new GridLayoutManager; for example, a value of 3 gives three
        // columns.
        viewModel.columnCount.observe(viewLifecycleOwner) { binding.themeMainCat.layoutManager = GridLayoutManager(context, it) }
        // These observers are added before the adapter is assigned. LiveData only delivers once
        // the lifecycle is STARTED, which comes after onViewCreated returns, so adapter is set by
        // then.
        viewModel.event.observe(viewLifecycleOwner) {
            adapter.themes = it
            adapter.notifyDataSetChanged()
        }
        adapter = ThemeMainAdapter(viewModel, this)
        binding.themeMainCat.adapter = adapter
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        newConfig.orientation.let {
            // Other orientation values, such as undefined, cause no relayout request.
            if (it == Configuration.ORIENTATION_LANDSCAPE || it == Configuration.ORIENTATION_PORTRAIT) {
                // The width is read after the relayout for the new orientation.
                binding.root.doOnNextLayout { root ->
                    viewModel.updateLayout(
                            root.width,
                            newConfig.orientation
                    )
                }
            }
        }
    }
    override fun onEditClick(theme: KeyboardThemeK, position: Int) {
        val ctx = context
        if (ctx != null) {
            val dialog = BottomSheetDialog(ctx)
        }
        // The dialog is built from the themeList entry at position. This throws if the list is
        // null or if that entry is not a KeyboardThemeK.
        var theme = viewModel.themeList.value!![position] as KeyboardThemeK
        // Themes that support neither simple nor advanced editing get no dialog.
        if (theme.simpleEditThemeInterface() ||
                theme.advanceEditThemeInterface()) {
            val d = editThemeDialog
            // A new dialog is made when none exists yet or the previous one is no longer visible.
            if (d == null || !d.isVisible) {
            editThemeDialog = EditThemeDialog(theme, object : EditThemeDialog.Listener {
                override fun onEditRequested(theme: KeyboardThemeK) {
                    viewModel.editTheme = theme.cloneTheme()
                    Log.i("newColorLiveData", "setEditTheme A " + (viewModel.newColorLiveData.value == null))
                    // If the manager allows editing, the colour is cleared at once. Other
                    // non-built-in themes have a null posted, which applies later on the main
                    // thread. A built-in theme with editing disallowed keeps its colour value and
                    // still navigates.
                    when {
                        viewModel.themeManager().allowEditKeyboardTheme() -> {
                            viewModel.newColorLiveData.value = null
                            val prefData = viewModel.themeManager().mThemePrefData
                            if (prefData is ThemePrefData) {
                                viewModel.newColorLiveData.value = null
                            }
                            viewModel.dumpItem = DumpItem.item
                        }
                        theme.themeType != KeyboardThemeK.TYPE_BUILT_IN -> {
                            viewModel.dumpItem = DumpItem.item
                            viewModel.newColorLiveData.postValue(null)
                        }
                    }
                    val args = bundleOf("themeId" to theme.mThemeId)
                    // The destination gets only themeId; the rest of the edit state travels
                    // through the view model. view!! throws if the fragment's view is already
                    // gone.
                    Navigation.findNavController(view!!).navigate(R.id.editThemeFragment, args, null)
                }

                override fun onThemeUpdated(theme: KeyboardThemeK, position: Int) {
                    // A simple-edit theme refreshes only its own row. Other non-custom themes
                    // reload the whole list. Custom themes that reach neither branch are not
                    // refreshed here.
                    if (theme.simpleEditThemeInterface()) {
                        viewModel.updateTheme(theme)
                        adapter.notifyItemChanged(position)
                    } else if (!theme.isCustomKeyboardType) {
                        viewModel.updateTheme(theme)
                        adapter.themes = viewModel.themeList.value
                        adapter.notifyDataSetChanged()
                    }
                }
                override fun onThemeDeleted(theme: KeyboardThemeK) {
                    val themes = viewModel.themeList.value!!
                    var deleteIndex = -1
                    var otherTheme: KeyboardThemeK? = null
                    var otherThemePosition = -1
                    // For example, with [A(id 3), B(id 10), C(id 7)] and C deleted, deleteIndex
                    // becomes 2 and otherThemePosition becomes 1. replaceTheme then gets a copy of
                    // B, 1 and 2, and index 2 is removed.
                    themes.forEachIndexed { index, item ->
                        if (item is KeyboardThemeK) {
                            if (item.mThemeId == theme.mThemeId) {
                                deleteIndex = index
                            }
                            // a copy of theme 10 takes the place of the deleted theme
                            if (item.mThemeId == 10) {
                                otherTheme = item.cloneTheme()
                                otherThemePosition = index
                            }
                        }
                    }
                    if (deleteIndex != -1) {
                        // otherTheme!! throws if the deleted theme was found but no entry with id
                        // 10 exists.
                        viewModel.replaceTheme(otherTheme!!, otherThemePosition, deleteIndex)
                        viewModel.themeList.value!!.removeAt(deleteIndex)
                        // Assigning the same list back makes LiveData dispatch again, so observers
                        // see the removal.
                        viewModel.themeList.value = viewModel.themeList.value
                    }
                    val DEFAULT_INDEX=-1
                    // drop the theme from the stored custom list, or else from the extra list
                    val prefs = viewModel.prefs
                    val deleteId = theme.mThemeId
                    val customTheme = prefs.getString("pref_keyboard_theme_data_20210524", "")
                    val extraTheme = prefs.getString("pref_keyboard_extra_theme_20210524", "")

                    var themePrefDataList: ArrayList<ThemePrefData>? = ArrayList()
                    val builder = GsonBuilder()
                    builder.disableHtmlEscaping()
                    val gson = builder.create()
                    themePrefDataList = Gson().fromJson(customTheme, ThemePrefListType().type)
                    // indexOfLast removes only the last entry with a matching id; earlier
                    // duplicates stay stored. A null parse result falls back to -1 through the
                    // elvis operator.
                    val customThemePosition = themePrefDataList?.indexOfLast {item->
                        item.themeId == deleteId
                    } ?: DEFAULT_INDEX
                    if (customThemePosition != DEFAULT_INDEX) {
                        themePrefDataList!!.removeAt(customThemePosition)
                        val newTheme = gson.toJson(themePrefDataList)
                        // apply() writes the updated JSON asynchronously, without blocking the
                        // main thread.
                        prefs.edit().putString("pref_keyboard_theme_data_20210524", newTheme).apply()
                    } else {
                        // Only when the id is absent from the custom list is the extra list parsed
                        // and searched the same way.
                        themePrefDataList=ExtraThemeParser.parse(extraTheme)
                        val customThemePosition = themePrefDataList?.indexOfLast {
                            it.themeId == deleteId
                        } ?: DEFAULT_INDEX
                        if (customThemePosition != DEFAULT_INDEX) {
                            themePrefDataList!!.removeAt(customThemePosition)
                            val newTheme = gson.toJson(themePrefDataList)
                            prefs.edit().putString("pref_keyboard_extra_theme_20210524", newTheme).apply()
                        }
                    }
                    // Refreshes every row after both the in-memory list and prefs have been
                    // updated.
                    adapter.notifyDataSetChanged()
                }
            }, position
            ).apply{

                // The dialog is shown with the parent fragment manager under the tag "d".
                show(this@ThemeMainFragment.parentFragmentManager, "d")
            }
            }
        }
    }
}
