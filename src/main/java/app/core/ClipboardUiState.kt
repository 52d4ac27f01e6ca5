/*
 * Keeps the clipboard panel's texts and a loading flag as an immutable value. Items default to
 * empty and isLoading to true, so a fresh state reads as still loading until copyWith replaces
 * both through the data class copy.
 */
package app.core

/** What the clipboard panel shows: the clipboard's texts. */
data class ClipboardUiState(val items: List<String> = emptyList(), val isLoading: Boolean = true) {
    companion object {
        /** A copy with the given items and loading flag (the mask is not used). */
        @JvmStatic
        fun copyWith(state: ClipboardUiState, items: List<String>, isLoading: Boolean, mask: Int) =
            state.copy(items = items, isLoading = isLoading)
    }
}
