package app.core

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/** The views of layout setup_ime that SetupFragment uses (found with findViewById). */
class SetupBinding(
    val rootView: ConstraintLayout,
    val container: ConstraintLayout,
    val frameLayout: FrameLayout,
    /** imeAddKeyboard: step 1, opens the input-method settings. */
    val setupButton: MaterialButton,
    /** imeDefalutKeyboard: step 2, opens the input-method picker. */
    val navigateButton: MaterialButton,
    val logo: AppCompatImageView,
    val num1: MaterialTextView,
    val num2: MaterialTextView
)
