/*
 * A bottom sheet offering three actions on one theme. Each action dismisses the sheet before
 * calling back into the Listener. The position given at construction is handed back only with
 * onThemeUpdated, so the host can find the row the theme came from. The delete row is hidden for
 * built-in themes, so onThemeDeleted is reached only for other theme types.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtelio.theme.KeyboardThemeK
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.q9.qcodeinputmethod.qcodelatin.R

/** Bottom sheet of a gallery theme: edit it, use it (update), or delete it (stored themes only). */
class EditThemeDialog(
    private val theme: KeyboardThemeK,
    private val listener: Listener,
    private val position: Int
) : BottomSheetDialogFragment() {

    interface Listener {
        fun onEditRequested(theme: KeyboardThemeK)
        fun onThemeUpdated(theme: KeyboardThemeK, position: Int)
        fun onThemeDeleted(theme: KeyboardThemeK)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.theme_edit_dialog, container, false)
        // The !! after findViewById throws if the view is missing, so theme_edit_dialog must
        // contain all three ids.
        view.findViewById<View>(R.id.theme_dialog_edit)!!.setOnClickListener {
            dismiss()
            listener.onEditRequested(theme)
        }
        view.findViewById<View>(R.id.theme_dialog_update)!!.setOnClickListener {
            dismiss()
            listener.onThemeUpdated(theme, position)
        }
        val delete = view.findViewById<View>(R.id.theme_dialog_delete)!!
        // GONE also removes the row's space from the layout, not just its click.
        delete.visibility = if (theme.themeType == KeyboardThemeK.TYPE_BUILT_IN) View.GONE else View.VISIBLE
        delete.setOnClickListener {
            dismiss()
            listener.onThemeDeleted(theme)
        }
        return view
    }
}
