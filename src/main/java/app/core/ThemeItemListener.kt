/*
 * Receives the tapped theme and its adapter position at tap time.
 */
package app.core

import com.galtelio.theme.KeyboardThemeK

/** Told when a theme of the gallery is tapped. */
interface ThemeItemListener {
    fun onEditClick(theme: KeyboardThemeK, position: Int)
}
