/*
 * Tracks which surface the input method shows (an open brirerel session on the alphabet layout,
 * brirerel mode, the shifted symbols layout, or the emoji and number palettes) and drives the
 * KeyboardController host to switch between them. beginInput, startInput and endInput clear
 * modifiers, then replay a saved SwitchSnapshot once or open a default surface. enterBrirerelMode
 * and startBrirerelSession record the new surface with updateSnapshot. Shift requests pass through
 * handleShiftKey and setBrirerelShift to applyShiftMode, which act only while a session is open.
 * toggleSetting flips Boolean entries in the settings map and has the host mirror them on keys.
 */
package app.core;

import com.q9.qcodeinputmethod.qcodelatin.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;
import com.android.inputmethod.keyboard.number.NumberAdapter;
import com.android.inputmethod.keyboard.number.NumberPalettesView;
import com.brirerel.inputmethod.InputView;

/**
 * Flags deciding which layout is shown (brirerel alphabet, brirerel mode, symbols, emoji or number
 * palette), plus a snapshot used to return to it.
 */
public final class KeyboardSwitchState {

    /**
     * The host that all view switching is delegated to. It is set once in the constructor and used
     * by the show, enter and shift methods to change layouts, show palettes and mirror key
     * toggles.
     */
    public final KeyboardController keyboardHost;

    /**
     * Holds the session's shift lock (isActive) and a shift state number. updateSnapshot reads
     * state 3 as mode 2 and any other nonzero state as mode 1.
     */
    public final BrirerelKeyboard brirerelController = new BrirerelKeyboard();

    /**
     * Maps key codes to Boolean values, which are read with casts. updateSnapshot,
     * restoreFromSnapshot and toggleSetting look a code up without adding it, so those codes must
     * already be present; reset(int) is the member here that inserts an entry.
     */
    public final SimpleArrayMap settings =
        new SimpleArrayMap<>();

    /**
     * Only handed out through getTrackers; nothing in this class reads or writes it.
     */
    public final SparseArray<ShiftState> shiftStatesByKey =
        new SparseArray<>();

    /**
     * Its state is cleared by reset and startInput, and handleShiftKey acts on a -1 qy only while
     * it is 0.
     */
    public final ShiftState shiftState = new ShiftState();

    /**
     * This and brirerelState are cleared to 0 by reset and startInput and printed by toString; no
     * other method here reads them.
     */
    public final ModifierState symbolState = new ModifierState();

    public final ModifierState brirerelState = new ModifierState();

    public final SwitchSnapshot snapshot = new SwitchSnapshot();

    /**
     * Picks the palette in switchSymbolsMode. showNumberPalette sets it true, while
     * enterSymbolsShifted, showEmojiPalette and startBrirerelSession set it false. reset leaves it
     * alone, so it carries across input restarts.
     */
    public boolean baseIsAlpha = true;
    /**
     * True while the symbols layout or a palette is shown; switchSymbolsMode with userToggle false
     * does nothing unless it is set.
     */
    public boolean symbolsOpen = false;
    /**
     * True from startBrirerelSession until the next show or enter method. The shift methods return
     * at once while it is false, and updateSnapshot saves it as alphabet.
     */
    public boolean brirerelOpen;
    /**
     * Set only by enterSymbolsShifted; restoreFromSnapshot uses it, through snapshot.shiftMode 1,
     * to return to shifted symbols.
     */
    public boolean symbolsShifted;
    public boolean brirerelMode;
    /**
     * Set true only when a snapshot restores the emoji palettes; updateSnapshot copies it into
     * snapshot.emoji.
     */
    public boolean tradSim;
    public boolean sticky;

    /**
     * Values set here: 0 for a session, 1 after showEmojiPalette or enterSymbolsShifted, 3 after a
     * user-toggled emoji switch, 6 for brirerel mode, 8 after a user-toggled number palette and 11
     * for the number palette. updateSnapshot treats 1 and 3 as alphabet and 8 and 11 as brirerel.
     */
    public int switchType;
    /**
     * ELEMENT_CODE in brirerel mode, ELEMENT_ALPHABET during a session; getCurrentKeyboardId
     * returns it.
     */
    public int requestCode;

    /**
     * A shift lock to re-apply. toggleBrirerel saves the controller lock here on leaving a session
     * and re-locks from it on return. restoreFromSnapshot loads it from snapshot.shiftLocked.
     */
    public boolean returnToSymbolsShifted;
    /**
     * Whether symbols were shifted when toggleBrirerel opened the session, so the next toggle out
     * returns to shifted symbols.
     */
    public boolean restoreShift;
    public boolean capsLockEnabled;

    /**
     * Each show and enter method sets it back to -1; nothing in this class reads it.
     */
    public int pendingSwitch;

    // <editor-fold desc="SwitchSnapshot">
    public static final class SwitchSnapshot {
        /**
         * Set by updateSnapshot and cleared by the entry methods after one restore. While false,
         * toString reports INVALID and the entry methods ignore the other fields.
         */
        public boolean valid;
        public boolean brirerel;
        public boolean alphabet;
        public boolean shiftLocked;
        /**
         * 0, 1 or 2 as written by updateSnapshot; restoreFromSnapshot only tests for 1, to choose
         * shifted symbols.
         */
        public int shiftMode;
        /**
         * Copy of the settings entry for -17, written back into the map on restore.
         */
        public boolean tradSim;
        /**
         * Copy of the outer tradSim flag. A restore shows the emoji palettes when it is set and
         * alphabet and brirerel are not.
         */
        public boolean emoji;

        public boolean isValid() { return valid; }
        public boolean isAlphabetMode() { return alphabet; }
        public boolean isShiftLocked() { return shiftLocked; }

        /**
         * Checks run in priority order: brirerel over alphabet, alphabet over emoji, emoji over
         * tradSim; e.g. alphabet and emoji both true gives an ALPHABET name.
         */
        @Override public final String toString() {
            if (!valid) return "INVALID";
            if (brirerel) return "BRIREREL_" + shiftModeName(shiftMode);
            if (alphabet) return shiftLocked ? "ALPHABET_SHIFT_LOCKED"
                : "ALPHABET_" + shiftModeName(shiftMode);
            if (emoji) return "EMOJI";
            // Only reached when tradSim is true, so this always gives "TRADSIM true".
            if (tradSim) return "TRADSIM " + tradSim;
            return "SYMBOLS_" + shiftModeName(shiftMode);
        }
    }
    // </editor-fold>

    // <editor-fold desc="routing">
    public static String shiftModeName(int m) {
        // Any other value returns null, which string concatenation in SwitchSnapshot.toString
        // prints as "null"; for example shiftMode 3 with alphabet set gives "ALPHABET_null".
        switch (m) {
            case 0: return "UNSHIFT";
            case 1: return "MANUAL";
            case 2: return "AUTOMATIC";
            default: return null;
        }
    }

    /**
     * Records the visible surface so that restoreFromSnapshot can rebuild it. It runs at the end
     * of enterBrirerelMode and startBrirerelSession, and through saveKeyboardState. Example: after
     * startBrirerelSession, brirerelOpen is true, so alphabet is true and the shift fields come
     * from brirerelController.
     */
    public final void updateSnapshot() {
        // switchType 1 and 3 come from showEmojiPalette, enterSymbolsShifted and the user-toggled
        // emoji path, so those surfaces are also saved as alphabet and restore as a new session.
        boolean alphabet = brirerelOpen || switchType == 3
            || switchType == 1;
        snapshot.alphabet = alphabet;
        snapshot.emoji = tradSim;
        snapshot.brirerel = brirerelMode;
        // -17 is the traditional/simplified toggle key
        snapshot.tradSim = (Boolean) settings.get(-17);
        // This replaces the value set just above: true in brirerel mode and also when switchType is 8
        // or 11, which only the number palette path sets.
        snapshot.brirerel = brirerelMode
            || switchType == 8
            || switchType == 11;
        // In brirerel mode with no open session neither branch runs, so shiftLocked and shiftMode
        // keep whatever an earlier call stored.
        if (brirerelOpen) {
            snapshot.shiftLocked = brirerelController.isActive();
            snapshot.shiftMode =
                brirerelController.state == 3 ? 2
                    : brirerelController.state != 0 ? 1 : 0;
        } else if (!brirerelMode) {
            snapshot.shiftLocked = returnToSymbolsShifted;
            snapshot.shiftMode = symbolsShifted ? 1 : 0;
        }
        snapshot.valid = true;
    }

    /**
     * Rebuilds the saved surface; qx and qy are only passed on to startBrirerelSession's
     * touch-down. The -17 entry is written back before enterBrirerelMode, because that call runs
     * updateSnapshot, which reloads snapshot.tradSim from the map; reading snapshot.tradSim
     * afterwards therefore gives the same value back.
     */
    public final void restoreFromSnapshot(int qx, int qy) {
        // Loaded first so that every branch sees the saved lock; the emoji branch overwrites it
        // again from the controller.
        returnToSymbolsShifted = snapshot.shiftLocked;
        // Alphabet snapshots skip the settings writes below and open a new session.
        if (snapshot.alphabet) {
            startBrirerelSession(qx, qy);
            return;
        }
        int i;
        settings.setValueAt(settings.indexOfKey(-17), snapshot.tradSim);
        // -20 is forced off on each non-alphabet restore; like -17, it must already be a key,
        // because setValueAt is given the looked-up index.
        i = settings.indexOfKey(-20);
        settings.setValueAt(i, Boolean.FALSE);
        if (snapshot.brirerel) {
            enterBrirerelMode();
            boolean tradSimOn = snapshot.tradSim;
            // When the value is on, the -17 key on the current keyboard is toggled and redrawn,
            // the toolbar is synced, and the method returns. If the keyboard has no such key,
            // nothing is mirrored. Any exception is passed to CrashLogger rather than thrown. When
            // the value is off, the host's setKeyState is used instead.
            if (tradSimOn) {
                try {
                    if (keyboardHost.keyboardView.getKeyboard().getKey(-17) != null) {
                        keyboardHost.keyboardView.getKeyboard().getKey(-17).setToggled(tradSimOn);
                        KeyboardView view = keyboardHost.keyboardView;
                        view.invalidateKey(view.getKeyboard().getKey(-17));
                        keyboardHost.inputBinding.toolbarLayout.content.setTradSimOnOff(keyboardHost.isTradSimOn());
                        return;
                    }
                } catch (Exception e) {
                    CrashLogger.log(e);
                }
            } else {
                keyboardHost.setKeyState(-17, tradSimOn);
            }
        } else if (snapshot.emoji) {
            // Sets the flags here and calls the host's showEmojiPalettes rather than
            // showEmojiPalette; updateSnapshot is not called.
            tradSim = true;
            pendingSwitch = -1;
            returnToSymbolsShifted = brirerelController.isActive();
            brirerelController.setActive(false);
            symbolsOpen = false;
            keyboardHost.showEmojiPalettes();
        } else {
            // Otherwise switchSymbolsMode's user-toggle path opens the number palette when
            // baseIsAlpha is set, else the emoji palette.
            if (snapshot.shiftMode == 1) {
                enterSymbolsShifted();
            } else {
                switchSymbolsMode(false, true);
            }
        }
    }

    /**
     * Replaces the keyboard, emoji and more panels with the number palette and sets up its enter
     * key for the current editor. fromAlphabet picks the switch icon and the key codes tagged on
     * the switch and back keys: -31 and -3 when false, -22 and -21 when true.
     */
    public final void showNumberPalette() {
        KeyboardController host = keyboardHost;
        host.keyboardView.setVisibility(View.GONE);
        host.emojiPalettesView.setVisibility(View.GONE);
        host.morePanelView.setVisibility(View.GONE);
        NumberPalettesView view = host.inputBinding.numberPaletteLayout.content;
        boolean fromAlphabet = host.getFromAlphabet();
        EditorInfo editorInfo = host.inputMethodService.getCurrentInputEditorInfo();
        view.setupEnterKey(view.getNumberPalettesViewBinding().enterKey, view.getNumberPalettesViewBinding().enterIcon,
                view.getNumberPalettesViewBinding().enterLabel, editorInfo);
        if (!fromAlphabet) {
            view.setKeyIcon(view.getNumberPalettesViewBinding().switchIcon, view.getNumberPalettesViewBinding().switchKey,
                    KeyboardIcons.get("q9iconkey"));
            view.getNumberPalettesViewBinding().switchKey.setTag(Integer.valueOf(-31));
            view.getNumberPalettesViewBinding().backKey.setTag(Integer.valueOf(-3));
        } else {
            view.setKeyIcon(view.getNumberPalettesViewBinding().switchIcon, view.getNumberPalettesViewBinding().switchKey,
                    KeyboardIcons.get("iconq9numberABC"));
            view.getNumberPalettesViewBinding().switchKey.setTag(Integer.valueOf(-22));
            view.getNumberPalettesViewBinding().backKey.setTag(Integer.valueOf(-21));
        }
        NumberAdapter adapter = new NumberAdapter(view.numberItems, view);
        NumberLayoutParams layoutParams = view.numberLayoutParams;
        // Row height is 78% of the layout width divided by four and rounded; a width of 1000 gives
        // 1000 * 0.78 / 4 = 195.
        int itemHeight = NumberUtils.roundToInt(layoutParams.width * 0.78F / 4);
        view.applyIcon(view.getNumberPalettesViewBinding().backKey, KeyboardIcons.get("iconBackToKbd"));
        adapter.itemHeight = itemHeight;
        // Keeps no off-screen rows in RecyclerView's view cache.
        view.getNumberPalettesViewBinding().numberList.setItemViewCacheSize(0);
        view.getNumberPalettesViewBinding().numberList.setBackground(view.themeDrawables.getBackground(1));
        // A span count of 1 makes the grid a single column.
        view.getNumberPalettesViewBinding().numberList.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
        view.getNumberPalettesViewBinding().numberList.setAdapter(adapter);
        view.setVisibility(View.VISIBLE);
        // The candidate bar stays visible over the number palette, whereas showEmojiPalette makes
        // it INVISIBLE.
        host.inputBinding.candidateBarLayout.content.setVisibility(View.VISIBLE);
        // With baseIsAlpha true, the next non-user switchSymbolsMode call opens the emoji palette,
        // and a user toggle opens this palette again.
        baseIsAlpha = true;
        symbolsOpen = true;
        brirerelOpen = false;
        brirerelMode = false;
        tradSim = false;
        symbolsShifted = false;
        pendingSwitch = -1;
        brirerelController.setActive(false);
        // switchSymbolsMode replaces this with 8 when it opened the palette on a user toggle.
        switchType = 11;
    }

    /**
     * All modifier state is reset first; start forces a new session, otherwise a saved snapshot is
     * restored once, else brirerel mode is entered.
     */
    public final void beginInput(int qx, int qy, boolean start) {
        reset();
        if (start) {
            startBrirerelSession(qx, qy);
        } else if (snapshot.valid) {
            restoreFromSnapshot(qx, qy);
            // Cleared only after the restore, because the restore ends in enterBrirerelMode or
            // startBrirerelSession, and both call updateSnapshot, which sets valid again; each saved
            // snapshot is used once.
            snapshot.valid = false;
        } else {
            enterBrirerelMode();
        }
    }

    /**
     * Chooses between the number and emoji palettes from baseIsAlpha. A user toggle opens numbers
     * when it is true and emoji when it is false, then overrides switchType. A non-user call acts
     * only while symbolsOpen and picks the reverse. Because each palette resets baseIsAlpha,
     * repeated non-user calls alternate: from the number palette (true) to emoji, then from emoji
     * (false) back to numbers. shifted only reaches showEmojiPalette.
     */
    public final void switchSymbolsMode(boolean shifted, boolean userToggle) {
        if (userToggle) {
            if (baseIsAlpha) {
                showNumberPalette();
                // Written after the call, because showNumberPalette itself sets 11.
                switchType = 8;
                return;
            }
            showEmojiPalette(shifted);
            // Written after the call, because showEmojiPalette itself sets 1.
            switchType = 3;
            return;
        }
        if (symbolsOpen) {
            if (baseIsAlpha) {
                showEmojiPalette(shifted);
            } else {
                showNumberPalette();
            }
        }
    }

    /**
     * Same as beginInput with start false, except that a session opened by the restore gets touch
     * coordinates 0, 0.
     */
    public final void endInput() {
        reset();
        if (snapshot.valid) {
            restoreFromSnapshot(0, 0);
            snapshot.valid = false;
        } else {
            enterBrirerelMode();
        }
    }

    /**
     * Shows the shifted symbols layout through the host's switchKeyboard and records the symbols
     * state. Unlike the brirerel methods, it does not refresh the snapshot.
     */
    public final void enterSymbolsShifted() {
        keyboardHost.switchKeyboard(
            6, KeyboardController.KeyboardMode.SYMBOLS_SHIFTED);
        brirerelOpen = false;
        brirerelMode = false;
        baseIsAlpha = false;
        symbolsOpen = true;
        symbolsShifted = true;
        pendingSwitch = -1;
        brirerelController.setActive(false);
        switchType = 1;
    }

    /**
     * A qy other than -1 picks a mode directly: 2 and 3 pass through, and any other value
     * unshifts. With qy -1 it acts only when shiftState is 0 and the lock is off; then a nonzero
     * qx applies mode 2 and qx 0 applies mode 0.
     */
    public final void handleShiftKey(int qx, int qy) {
        if (!brirerelOpen) return;
        if (-1 != qy) {
            switch (qy) {
                case 2: applyShiftMode(2); return;
                case 3: applyShiftMode(3); return;
                default: applyShiftMode(0); return;
            }
        }
        ModifierState keyState = shiftState;
        if (keyState.state == 0 && !brirerelController.isActive()) {
            int state = keyState.state;
            if (state == 4) return;
            if (state == 0 && qx != 0) {
                applyShiftMode(2);
                return;
            }
            applyShiftMode(state == 2 ? 1 : 0);
        }
    }

    /**
     * Turning shift on calls switchKeyboard with 3 when the lock is off or the controller's state
     * is 5. The target is HIDDEN only when there are no suggestions, none are showing and the
     * keepToolbarVisible preference is off, otherwise OTHER. Turning shift off returns to the
     * alphabet only if the lock was on. The controller flag is written last, after any layout
     * change.
     */
    public final void setBrirerelShift(boolean shift) {
        if (!brirerelOpen) return;
        if (shift && (!brirerelController.isActive() || brirerelController.state == 5)) {
            KeyboardController.KeyboardMode mode = KeyboardController.KeyboardMode.OTHER;
            KeyboardController.KeyboardMode target = !keyboardHost.suggestionState.hasSuggestions()
                    && !keyboardHost.suggestionState.isShowing()
                    && !AppPreferences.Holder.get().keepToolbarVisible ? KeyboardController.KeyboardMode.HIDDEN : mode;
            keyboardHost.switchKeyboard(3, target);
        }
        if (!shift && brirerelController.isActive()) {
            keyboardHost.switchToAlphabet();
        }
        brirerelController.setActive(shift);
    }

    /**
     * Uses the palette view when the host's useEmojiPalette is set, otherwise the plain symbols
     * keyboard. autoHide only sets the page offset of the symbol categories: 0 when true, 50 when
     * false. The symbol categories are created on first use; later calls only update their offset.
     */
    public final void showEmojiPalette(boolean autoHide) {
        KeyboardController host = keyboardHost;
        if (host.useEmojiPalette) {
            host.keyboardView.setVisibility(View.GONE);
            host.emojiPalettesView.setKeyboardActionListener(host.actionListener);
            host.inputBinding.numberPaletteLayout.content.setVisibility(View.GONE);
            EmojiSymbolSwitchData switchData = host.emojiPalettesView.getEmojiSymbolSwitchData();
            int pageOffset;
            if (autoHide) {
                pageOffset = 0;
            } else {
                pageOffset = 50;
            }
            // Mode 1 asks for the symbol categories; further down, the view picks its categories
            // and configures the mode key from the mode in its own switchData.
            switchData.mode = 1;
            SymbolPaletteCategories symbolCategories = switchData.symbolCategories;
            if (symbolCategories == null) {
                Context context = switchData.context;
                SharedPreferences preferences = switchData.preferences;
                (switchData.symbolCategories = new SymbolPaletteCategories(preferences, context, pageOffset)).pageOffset = pageOffset;
            } else {
                symbolCategories.pageOffset = pageOffset;
            }
            EmojiPalettesView emojiView = host.emojiPalettesView;
            InputView inputView = host.inputView;
            // With no input view yet the palette keeps its own background.
            if (inputView != null) emojiView.setBackgroundColorCus(inputView.getNavgationBarAttr().backgroundColor);
            EmojiPalettesView paletteView = host.emojiPalettesView;
            KeyVisualAttribute keyVisualAttribute = host.keyboardView.getKeyVisualAttribute();
            EditorInfo editorInfo = host.inputMethodService.getCurrentInputEditorInfo();
            paletteView.setSpaceBar(paletteView.binding.spaceBar);
            paletteView.applyNavIcon(paletteView.binding.previousKey, KeyboardIcons.get("iconSuggestion_previous"));
            paletteView.applyNavIcon(paletteView.binding.nextKey, KeyboardIcons.get("iconSuggestion_next"));
            paletteView.applyIcon(paletteView.backToKeyboardKey, KeyboardIcons.get("iconBackToKbd"));
            EmojiSymbolSwitchData viewSwitchData = paletteView.switchData;
            int mode = viewSwitchData.mode;
            PaletteCategories categories;
            // Falls back to the emoji categories when the mode is not 1 or no symbol categories
            // exist yet.
            if (mode != 1 || (categories = viewSwitchData.symbolCategories) == null) {
                categories = viewSwitchData.emojiCategories;
            }
            paletteView.currentCategories = categories;
            // In mode 0 the mode key takes the delete tag and touch listener. In any other mode it
            // becomes a click key tagged -27 with the symbol/number icon, and the binding's
            // separate delete key takes the delete role.
            if (mode == 0) {
                // emoji mode: the key acts as a delete key
                paletteView.modeKey.setTag(Integer.valueOf(-5));
                paletteView.modeKey.setOnTouchListener(paletteView.deleteTouchListener);
                paletteView.modeKey.setOnClickListener(null);
                paletteView.setDeleteKey(paletteView.modeKey);
            } else {
                paletteView.modeKey.setTag(Integer.valueOf(-27));
                paletteView.modeKey.setOnClickListener(paletteView);
                paletteView.modeKey.setOnTouchListener(null);
                paletteView.applyIcon(paletteView.modeKey, KeyboardIcons.get("iconSymbolNumber"));
                paletteView.setDeleteKey(paletteView.binding.deleteKey);
            }
            // Opens on the first page every time.
            paletteView.showPage(0);
            EmojiPalettesBinding binding = paletteView.binding;
            paletteView.setupEnterKey(binding.enterKey, binding.enterIcon, binding.enterLabel, editorInfo);
            ConstraintLayout actionBar = paletteView.findViewById(R.id.emoji_action_bar);
            paletteView.keyVisualAttribute = keyVisualAttribute;
            host.emojiPalettesView.setVisibility(View.VISIBLE);
            // INVISIBLE hides the candidate bar but keeps its layout space, unlike the GONE used
            // for the more panel.
            host.inputBinding.candidateBarLayout.content.setVisibility(View.INVISIBLE);
            host.morePanelView.setVisibility(View.GONE);
        } else {
            host.switchKeyboard(KeyboardId.ELEMENT_SYMBOLS, KeyboardController.KeyboardMode.OTHER);
        }
        // Written for both branches, so the tracked state is the same whether or not the palette
        // view was used.
        baseIsAlpha = false;
        symbolsOpen = true;
        brirerelOpen = false;
        brirerelMode = false;
        symbolsShifted = false;
        pendingSwitch = -1;
        brirerelController.setActive(false);
        switchType = 1;
    }

    /**
     * Mode 2 sets controller state 3, modes 1 and 3 latch shift, and mode 0 unlatches it; any
     * other number does nothing. current maps the controller into the same 0 to 2 numbering before
     * the change, so the layout switch is skipped when the mode is already in force. For example,
     * state 3 with modeIndex 2 gives current 2 and no switch. Mode 3 has no such check and always
     * switches.
     */
    public final void applyShiftMode(int modeIndex) {
        if (!brirerelOpen) return;
        int current = brirerelController.state == 3 ? 2
            : brirerelController.isShifted() ? 1 : 0;
        switch (modeIndex) {
            case 2:
                brirerelController.state = 3;
                if (modeIndex != current) {
                    // Same HIDDEN rule as in setBrirerelShift, with OTHER as the fallback.
                    KeyboardController.KeyboardMode mode = KeyboardController.KeyboardMode.OTHER;
                    KeyboardController.KeyboardMode target = !keyboardHost.suggestionState.hasSuggestions()
                            && !keyboardHost.suggestionState.isShowing()
                            && !AppPreferences.Holder.get().keepToolbarVisible ? KeyboardController.KeyboardMode.HIDDEN : mode;
                    keyboardHost.switchKeyboard(2, target);
                }
                break;
            case 1:
                brirerelController.setShiftLatched(true);
                if (modeIndex != current) {
                    // Same HIDDEN rule, but the fallback here is ALPHABET.
                    KeyboardController.KeyboardMode mode = KeyboardController.KeyboardMode.ALPHABET;
                    KeyboardController.KeyboardMode target = !keyboardHost.suggestionState.hasSuggestions()
                            && !keyboardHost.suggestionState.isShowing()
                            && !AppPreferences.Holder.get().keepToolbarVisible ? KeyboardController.KeyboardMode.HIDDEN : mode;
                    keyboardHost.switchKeyboard(1, target);
                }
                break;
            case 3:
                brirerelController.setShiftLatched(true);
                keyboardHost.switchKeyboard(
                    4, KeyboardController.KeyboardMode.OTHER);
                break;
            case 0:
                brirerelController.setShiftLatched(false);
                if (modeIndex != current) {
                    keyboardHost.switchToAlphabet();
                }
                break;
        }
    }

    /**
     * Like beginInput, but without a snapshot it opens a new brirerel session instead of brirerel mode.
     */
    public final void startInput(int qx, int qy) {
        // The same clearing as reset, written out in place.
        brirerelController.setActive(false);
        restoreShift = false;
        returnToSymbolsShifted = false;
        shiftState.state = 0;
        symbolState.state = 0;
        brirerelState.state = 0;
        if (snapshot.valid) {
            restoreFromSnapshot(qx, qy);
            snapshot.valid = false;
            return;
        }
        startBrirerelSession(qx, qy);
    }

    /**
     * Enters brirerel mode without opening a session, then saves it. updateSnapshot records
     * alphabet false and brirerel true, while the shift fields keep their earlier values.
     * baseIsAlpha is left unchanged.
     */
    public final void enterBrirerelMode() {
        requestCode = KeyboardId.ELEMENT_CODE;
        keyboardHost.hideSymbolPalettes();
        brirerelMode = true;
        brirerelOpen = false;
        tradSim = false;
        symbolsShifted = false;
        symbolsOpen = false;
        pendingSwitch = -1;
        switchType = 6;
        updateSnapshot();
    }

    /**
     * The host's onTouchDown receives qx and qy after the flags are set, and updateSnapshot runs
     * last, so the snapshot records alphabet true with shift taken from brirerelController.
     */
    public final void startBrirerelSession(int qx, int qy) {
        requestCode = KeyboardId.ELEMENT_ALPHABET;
        baseIsAlpha = false;
        keyboardHost.switchToAlphabet();
        brirerelOpen = true;
        brirerelMode = false;
        tradSim = false;
        symbolsShifted = false;
        symbolsOpen = false;
        pendingSwitch = -1;
        switchType = 0;
        keyboardHost.onTouchDown(qx, qy);
        updateSnapshot();
    }

    /**
     * Round trip: from shifted symbols, the first call saves restoreShift true and opens a
     * session; the next call, with the session open, takes enterSymbolsShifted and clears
     * restoreShift. A shift lock set during the session is kept across the symbols visit and
     * re-applied by setBrirerelShift on the next entry, then cleared.
     */
    public final void toggleBrirerel(int qx, int qy) {
        if (brirerelOpen) {
            // Read before the symbols switch deactivates the controller; entering brirerel again
            // re-applies shift from this flag.
            returnToSymbolsShifted = brirerelController.isActive();
            if (restoreShift) enterSymbolsShifted();
            else switchSymbolsMode(false, true);
            restoreShift = false;
        } else {
            // Saved before startBrirerelSession clears symbolsShifted; leaving brirerel later reads it
            // to choose shifted symbols.
            restoreShift = symbolsShifted;
            startBrirerelSession(qx, qy);
            if (returnToSymbolsShifted) setBrirerelShift(true);
            returnToSymbolsShifted = false;
        }
    }

    /**
     * Has the host mirror the new value on the key. The code must already be in settings, because
     * get returns null for a missing key and unboxing null throws.
     */
    public final void toggleSetting(int keyCode) {
        int index = settings.indexOfKey(keyCode);
        boolean value = !(Boolean) settings.get(keyCode);
        settings.setValueAt(index, value);
        keyboardHost.setKeyState(keyCode, value);
    }
    // </editor-fold>

    // <editor-fold desc="toString">
    @Override public final String toString() {
        // Prints the keyboard (the controller's text while a session is open), the three modifier
        // states and the switchType name. For example, after showEmojiPalette, keyboard is SYMBOLS
        // and switch is SYMBOL-BEGIN.
        StringBuilder builder = new StringBuilder("[keyboard=")
            .append(brirerelOpen ? brirerelController.toString()
                : brirerelMode ? "brirerel" : symbolsShifted ? "SYMBOLS_SHIFTED" : "SYMBOLS")
            .append(" shift=").append(shiftState)
            .append(" symbol=").append(symbolState)
            .append(" brirerel=").append(brirerelState)
            .append(" switch=");
        int type = switchType;
        return StringBuilderUtil.appendAll(builder,
            type == 0 ? "ALPHA"
                : type == 1 ? "SYMBOL-BEGIN"
                : type == 2 ? "SYMBOL"
                : type == 3 ? "MOMENTARY-ALPHA-SYMBOL"
                : type == 4 ? "MOMENTARY-SYMBOL-MORE"
                : type == 5 ? "MOMENTARY-ALPHA_SHIFT"
                : type == 8 ? "MOMENTARY-BRIREREL-SYMBOL"
                : type == 11 ? "SYMBOL-BEGIN_q9symbol"
                : null, "]");
    }
    // </editor-fold>

    // <editor-fold desc="names KeyboardController, LatinIME and InputProcessor use for the members above">
    public boolean isChording;
    public boolean isShiftPressed;
    public boolean isAutoCapsPending;
    public int savedWordLength = -1;

    /**
     * These three return the same map, so a write through any of them, toggleSetting or reset(int)
     * is seen by all.
     */
    public SimpleArrayMap getKeyStates() { return settings; }
    public SimpleArrayMap getToggles() { return settings; }
    public SimpleArrayMap getPressed() { return settings; }
    public SparseArray<ShiftState> getTrackers() { return shiftStatesByKey; }
    /**
     * Unlike toggleSetting, put inserts the code when it is absent, so it can add entries that the
     * lookup-only methods need.
     */
    public void reset(int keyCode) { settings.put(keyCode, Boolean.FALSE); }
    public SwitchSnapshot getSavedState() { return snapshot; }
    public ModifierState getShiftKeyState() { return shiftState; }
    public ModifierState getSymbolKeyState() { return symbolState; }
    public int getSwitchState() { return switchType; }
    public void setSwitchState(int state) { switchType = state; }
    public void setSwitchTarget(int state) { applyShiftMode(state); } // the shift key press: the shift mode it targets (0 unshift, 1 manual, 3 locked)
    public boolean getWasShiftLocked() { return returnToSymbolsShifted; }
    public void setWasShiftLocked(boolean locked) { returnToSymbolsShifted = locked; }
    /**
     * True only while a session is open; brirerel mode without a session reports false.
     */
    public boolean isAlphabetMode() { return brirerelOpen; }
    public boolean isSymbolShifted() { return symbolsShifted; }
    /**
     * Reports the brirerel controller's lock, not symbolsShifted.
     */
    public boolean isShiftLocked() { return brirerelController.isActive(); }
    public int getCurrentKeyboardId() { return requestCode; }
    public void onLoadKeyboard(int qx, int qy) { startInput(qx, qy); }
    public void onStartKeyboard(int qx, int qy, boolean start) { beginInput(qx, qy, start); }
    public void loadHardwareLayout() { endInput(); }
    public void saveKeyboardState() { updateSnapshot(); }
    public void updateShiftState(int qx, int qy) { handleShiftKey(qx, qy); }
    public void toggleAlphabetAndSymbols(int qx, int qy) { toggleBrirerel(qx, qy); }
    /**
     * Always opens a new session and ignores any saved snapshot; the session's own updateSnapshot
     * then replaces it.
     */
    public void resetToDefault(int qx, int qy) { beginInput(qx, qy, true); }
    public void setSymbolsShifted(boolean shifted, boolean userToggle) { switchSymbolsMode(shifted, userToggle); }
    /**
     * Takes switchSymbolsMode's user-toggle path, so it opens the number or emoji palette
     * according to baseIsAlpha.
     */
    public void unlockShift() { switchSymbolsMode(false, true); }
    /**
     * Inverts the controller lock; nothing happens unless a session is open.
     */
    public void toggleShift() { setBrirerelShift(!brirerelController.isActive()); }
    // </editor-fold>

    public KeyboardSwitchState(KeyboardController host) {
        // Starts with controller state 0, no pending switch and an empty settings map, so the
        // codes the switcher looks up must be added, for example through reset(int), before a
        // snapshot is taken or restored.
        brirerelController.state = 0;
        keyboardHost = host;
        pendingSwitch = -1;
    }

    // --- names LatinIME.onReleaseKey uses ---

    /** The shift mode in applyShiftMode's numbering (0 off, 1 shifted, 2 locked, 3 keyboard 4). */
    public void setShiftMode(int modeIndex) { applyShiftMode(modeIndex); }

    /** A mode to switch to later (LatinIME sets 5 while the brirerel key is held); -1 for none. */
    public int deferredMode = -1;
    // --- names LatinIME's input restart uses ---

    /** Set while the switcher is suspended; a restart then leaves the state alone. */
    public boolean suspended;
    /** Whether the keyboard state is live; a restart puts savedActive back. */
    public boolean active = true;
    public boolean savedActive = true;
    /** An update that came in meanwhile, applied once on the next restart. */
    public boolean pendingUpdate;
    /** Set while a mode switch is under way. */
    public boolean busy;

    /** Clears every modifier without starting a new session. */
    public void reset() {
        // Leaves the mode flags, baseIsAlpha and the snapshot untouched, which lets beginInput and
        // endInput restore a snapshot right after calling it.
        brirerelController.setActive(false);
        restoreShift = false;
        returnToSymbolsShifted = false;
        shiftState.state = 0;
        symbolState.state = 0;
        brirerelState.state = 0;
    }

    /** Applies a pending update: the host redraws the keyboard for the current state. */
    public void applyUpdate(boolean force) {
        // Delegates to the host; no field of this class changes.
        keyboardHost.refreshKeyboardState();
    }
}
