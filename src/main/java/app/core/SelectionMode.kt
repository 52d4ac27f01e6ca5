/*
 * Three singleton states for the editor's selection, compared by identity.
 */
package app.core

/** How the editor's selection stands: a caret, a range, or blocked (selection updates ignored). */
sealed class SelectionMode {
    object Caret : SelectionMode()
    object Range : SelectionMode()
    object Blocked : SelectionMode()
}
