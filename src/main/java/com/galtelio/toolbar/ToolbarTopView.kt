/*
 * Keyboard top toolbar view that chooses its width by a desktop-mode check, sets its height
 * through layout params, and shows icons from a bar model. setToolbarModelState stores the model,
 * cancels the previous collection job, builds the toolbar on first use, then collects item lists
 * on the main dispatcher and rebuilds the active icons on each emission. Icon clicks go to the
 * stored model when it and the icon's action are both present, otherwise to the base view.
 */
package com.galtelio.toolbar

import app.core.BaseToolbarViewModel
import app.core.EditorPanel
import app.core.TextEditPanel
import app.core.ToolbarKeys
import util.ResourceUtils

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class ToolbarTopView(context: Context, attrs: AttributeSet?) : BaseToolbarView(context, attrs) {

    override fun getToolBarWidth(): Int {
        val config = resources.configuration
        var isDesktopMode = false
        // Desktop mode is detected through vendor-specific Configuration fields, read by reflection
        try {
            val configClass = config.javaClass
            // Desktop mode holds when the instance field equals the class constant; a missing
            // field or failed access leaves it false, so the resource width is used.
            isDesktopMode = configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass) == configClass.getField("semDesktopModeEnabled").getInt(config)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        } catch (e: IllegalArgumentException) {
        }

        return if (!isDesktopMode) ResourceUtils.getToolbarWidth(resources) else super.getToolBarWidth()
    }

    override fun reloadIcons() {
        toolBarIconSet.reset()
    }

    override fun getToolBarHeight(): Int {
        return layoutParams.height
    }

    fun setToolbarHeight(height: Int) {
        val layoutParams = layoutParams
        layoutParams.height = height
        // Reassigning the params makes the view lay out again with the new height.
        setLayoutParams(layoutParams)
    }

    var toolbarModel: EditorPanel? = null
    lateinit var toolbarViewModel: BaseToolbarViewModel
    var loadJob: Job? = null

    /**
     * Shows the items of the keyboard's bar model (toolbar or text-edit panel) and sends clicks
     * to it; the toolbar is built on the first call.
     */
    fun setToolbarModelState(model: EditorPanel?) {
        toolbarModel = model
        // Cancelling first stops an earlier model's flow from rewriting icons after a switch.
        loadJob?.cancel(null)
        if (recyclerView == null) buildToolbar(isHardwareKeyboard)
        val items = when (model) {
            is BaseToolbarViewModel -> model.also { toolbarViewModel = it }.toolbarItems
            is TextEditPanel -> flowOf(model.items)
            else -> return
        }
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            items.collect { list ->
                iconSet.activeIcons.clear()
                for (item in list) {
                    val id = IconSet.idOf(item.type)
                    if (!item.hidden && id >= 0) iconSet.addIcon(id)
                }
                iconAdapter.notifyDataSetChanged()
            }
        }
    }

    var tradSimOn = false
    var soundKeyOn = false

    /** The Traditional/Simplified key changed state (key -17). */
    var keyStatusUpdater: app.core.KeyStatusUpdater? = null
    fun setUpdateKeyStatus(updater: app.core.KeyStatusUpdater) { keyStatusUpdater = updater }
    private var theme: app.core.KeyboardTheme? = null
    fun setKeyboardTheme(theme: app.core.KeyboardTheme?) { this.theme = theme }

    fun setTradSimOnOff(on: Boolean) {
        tradSimOn = on
    }

    /** The key-sound key changed state (key -20). */
    fun setSoundKeyOnOff(on: Boolean) {
        soundKeyOn = on
    }

    override fun onIconClick(icon: IconSet.Icon) {
        val model = toolbarModel
        val action = icon.action
        // With no model or no action, the base view handles the click.
        if (model != null && action != null) model.onItemClick(ToolbarKeys.Item(action)) else super.onIconClick(icon)
    }
}
