package com.galtelio.theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galtelio.theme.gson.ThemePrefData

/**
 * The editor's preview: paints the theme's colours on its own background (item 6) and on the
 * child views tagged with an item type (a strip for 7, keys for the key types).
 */
class ThemePreviewView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setKeyboardTheme(theme: ThemePrefData?) {
        if (theme == null) return
        theme.kbdBackgroundColor.get(6)?.let { setBackgroundColor(it.color) }
        theme.kbdBackgroundColor.get(7)?.let { findViewWithTag<View>("7")?.setBackgroundColor(it.color) }
        for (i in 0 until theme.colorData.size()) {
            val key = theme.colorData.valueAt(i) ?: continue
            val view = findViewWithTag<TextView>(theme.colorData.keyAt(i).toString()) ?: continue
            view.setBackgroundColor(key.color)
            view.setTextColor(key.key_text_color)
        }
    }
}
