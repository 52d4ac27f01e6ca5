package app.core

import com.google.android.material.chip.Chip

/** View of chip_single_selection. */
class ChipBinding(val root: Chip)
