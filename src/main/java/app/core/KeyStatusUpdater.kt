package app.core

/**
 * Given to the toolbar (setUpdateKeyStatus) so it can reach the switcher whose key states
 * (trad/simp, sound) it shows. The holder only keeps it.
 */
class KeyStatusUpdater(val switcher: KeyboardController)
