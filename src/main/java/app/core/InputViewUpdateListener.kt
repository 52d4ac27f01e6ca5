package app.core

/**
 * The listener the switcher gives its InputView (setOnInputViewUpdateListener): it holds the
 * switcher the view reports to. The holder only keeps it.
 */
class InputViewUpdateListener(val switcher: KeyboardController)
