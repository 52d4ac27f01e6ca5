/*
 * Lists every toolbar action as constants in a non-instantiable holder. The constants carry no
 * data, so each action's behaviour lives in the handler that receives it.
 */
package app.core;

/** What a toolbar item does; LatinIME.handleFunctionKey carries each action out. */
public final class ToolbarKey {
    private ToolbarKey() {}

    public enum Action {
        SETTING, EARTH, Q9IMESWITCH, OLD_VOICE, EMOJI,
        CLIPBOARD_SELECT_ALL, CLIPBOARD_COPY, CLIPBOARD_CUT, CLIPBOARD_PASTE,
        ADJUST_KBD_SIZE, ADJUST_KBD_SPLIT, ADJUST_KBD_SINGLE_HAND, ADJUST_KBD_NORMAL,
        ADJUST_KBD_FLOATING, English, Q9, KEYBOARD_DONE
    }
}
