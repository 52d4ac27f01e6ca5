package app.core

/**
 * Given to the toolbar (setUpdateKeyStatus) so it can reach the switcher whose key states
 * (trad/simp, sound) it shows. Nothing calls a method on it yet.
 */
class KeyStatusUpdater(val switcher: KeyboardController)
