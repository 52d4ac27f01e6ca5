package app.core

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of theme_main_fragment. */
class FragmentThemeMainBinding(val root: FrameLayout, val themeMainCat: RecyclerView)
