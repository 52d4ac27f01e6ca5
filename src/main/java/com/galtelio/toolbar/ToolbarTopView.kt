package com.galtelio.toolbar

import util.ResourceUtils

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup

class ToolbarTopView(context: Context, attrs: AttributeSet?) : BaseToolbarView(context, attrs) {

    override fun getToolBarWidth(): Int {
        val config = resources.configuration
        // Stays false when the fields are missing, so those devices use the resource width.
        var isDesktopMode = false
        // Desktop mode is detected through vendor-specific Configuration fields, read by reflection
        try {
            val configClass = config.javaClass
            // The static constant ignores its receiver argument; desktop mode holds only when it
            // equals this configuration's instance value.
            isDesktopMode = configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass) == configClass.getField("semDesktopModeEnabled").getInt(config)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        } catch (e: IllegalArgumentException) {
        }

        return if (!isDesktopMode) ResourceUtils.getToolbarWidth(resources) else super.getToolBarWidth()
    }

    override fun reloadIcons() {
        toolBarIconSet.updateLayout()
    }

    override fun getToolBarHeight(): Int {
        return layoutParams.height
    }

    fun setToolbarHeight(height: Int) {
        val layoutParams = layoutParams
        layoutParams.height = height
        // Reassigning the params requests a relayout so the new height applies.
        setLayoutParams(layoutParams)
    }
}
