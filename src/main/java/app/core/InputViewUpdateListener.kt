package app.core

/**
 * The listener the switcher gives its InputView (setOnInputViewUpdateListener): it holds the
 * switcher the view reports to. Nothing calls a method on it yet.
 */
class InputViewUpdateListener(val switcher: KeyboardController)
