/*
 * Shows one padded TextView row per theme, taken from the list the view model held when the
 * adapter was built. The theme whose id matches the stored selection gets a check mark, and a tap
 * reports the theme to the listener.
 */
package app.core

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtelio.theme.KeyboardThemeK

/** The gallery's rows: each theme's name, the keyboard's theme marked; a tap goes to the listener. */
class ThemeMainAdapter(
    private val viewModel: ThemeMainViewModel,
    private val listener: ThemeItemListener
) : RecyclerView.Adapter<ThemeMainAdapter.Holder>() {
    /**
     * A reference taken once; reassigning themeList later does not reach this field unless it is
     * set again.
     */
    var themes: ArrayList<Any>? = viewModel.themeList.value

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        /**
         * Converts 16 dp to pixels: at density 2.75 that is 44 px on each side.
         */
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Every element must be a KeyboardThemeK; anything else throws a ClassCastException here.
        val theme = themes!![position] as KeyboardThemeK
        val name = theme.mThemePrefData?.themeName ?: theme.mThemeId.toString()
        holder.text.text = if (theme.mThemeId == viewModel.selectedThemeId()) "$name ✓" else name
        holder.text.setOnClickListener {
            // Reads the position at tap time, so it reflects later moves; it can be
            // RecyclerView.NO_POSITION while a layout is pending.
            listener.onEditClick(theme, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = themes?.size ?: 0
}
