/*
 * Keeps hotkeys made of one modifier plus one key, in a list. matches checks whether a key event's
 * meta state holds the modifier a hotkey names. onHotkey performs the hotkey's action and returns
 * whether it consumed the press. InputLogicHotkey maps Ctrl with C, V or X to the editor's copy,
 * paste and cut actions on the current input connection.
 */
package app.core;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The hardware-keyboard hotkeys the keyboard service checks in onKeyDown/onKeyUp, in the order
 * they were added.
 */
public final class HotkeyRegistry {
    public final List<Hotkey> hotkeys = new ArrayList<>();

    /** One modifier key plus one key; onHotkey returns true when it consumed the press. */
    public abstract static class Hotkey {
        /**
         * Holds a modifier key code such as KEYCODE_CTRL_LEFT, not a meta-state mask; matches
         * translates the code into a meta-state test.
         */
        public final int modifiers;
        public final int keyCode;
        public boolean pressed;

        public Hotkey(int modifiers, int keyCode) {
            this.modifiers = modifiers;
            this.keyCode = keyCode;
        }

        public abstract boolean onHotkey(int keyCode);

        /** True when the event's meta state holds the modifier named by its key code. */
        public static boolean matches(int modifiers, KeyEvent event) {
            // Left and right variants test the same meta state, so a hotkey built with
            // KEYCODE_CTRL_LEFT also matches the right Ctrl. Any non-modifier code never matches.
            switch (modifiers) {
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    return event.isCtrlPressed();
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    return event.isShiftPressed();
                case KeyEvent.KEYCODE_ALT_LEFT:
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    return event.isAltPressed();
                default:
                    return false;
            }
        }
    }

    /** Ctrl+C, Ctrl+V and Ctrl+X: copy, paste and cut in the editor the input logic serves. */
    public static final class InputLogicHotkey extends Hotkey {
        private final InputRouter inputLogic;

        public InputLogicHotkey(int keyCode, InputRouter inputLogic) {
            // Always left Ctrl, which matches accepts for either Ctrl key.
            super(KeyEvent.KEYCODE_CTRL_LEFT, keyCode);
            this.inputLogic = inputLogic;
        }

        @Override
        public boolean onHotkey(int keyCode) {
            int action;
            // Only C, V and X act; any other key returns false, so the press is reported as not
            // consumed.
            switch (keyCode) {
                case KeyEvent.KEYCODE_C:
                    action = android.R.id.copy;
                    break;
                case KeyEvent.KEYCODE_V:
                    action = android.R.id.paste;
                    break;
                case KeyEvent.KEYCODE_X:
                    action = android.R.id.cut;
                    break;
                default:
                    return false;
            }
            android.view.inputmethod.InputConnection ic = inputLogic.ime.getCurrentInputConnection();
            // With no input connection nothing is consumed. Otherwise the result is whatever
            // performContextMenuAction reports.
            return ic != null && ic.performContextMenuAction(action);
        }
    }
}
