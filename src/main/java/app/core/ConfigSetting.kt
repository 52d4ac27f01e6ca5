package app.core

/** Toolbar settings: isSwitched is true while the code keyboard is on (the switch item then sends -31). */
data class ConfigSetting(val isSwitched: Boolean = false)
