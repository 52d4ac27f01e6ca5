/*
 * Describes toolbar icons by an integer id that indexes three parallel tables: names, actions and
 * label strings. A static block builds the name lookup and the map from styled attribute index to
 * id. An instance keeps the icons currently shown, with their states, and turns an id into a
 * tinted drawable using the resource ids recorded in iconResIds.
 */
package com.galtelio.toolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.ToolbarKey;

/**
 * The toolbar's icons. Icon ids index iconNames / ACTIONS / LABELS; 12 and 14 are the two
 * read-aloud choices (12 reads typed text, 14 the clipboard bubble), 16 the read-aloud off item,
 * 17 the right-hand done icon. The styled attribute of each icon gives its drawable.
 */
public class IconSet {
    /**
     * The three tables and the attrs array below must keep one order and one length; adding an
     * icon means adding it at the same position in each.
     */
    public static final String[] iconNames = {"NORMAL", "SETTING", "EARTH", "VOICE", "SELECT_ALL",
            "COPY", "PASTE", "CUT", "EMOJI", "ADJUST_SIZE", "SPLIT", "ONE_HAND", "TTS_TYPING",
            "FLOATING", "TTS_CLIPBOARD", "HARDWARE_KEYBOARD", "TTS_OFF", "DONE"};
    /**
     * Ids 12, 14 and 16 have no action, so getAction returns null for them.
     */
    public static final ToolbarKey.Action[] ACTIONS = {ToolbarKey.Action.ADJUST_KBD_NORMAL,
            ToolbarKey.Action.SETTING, ToolbarKey.Action.EARTH, ToolbarKey.Action.OLD_VOICE,
            ToolbarKey.Action.CLIPBOARD_SELECT_ALL, ToolbarKey.Action.CLIPBOARD_COPY,
            ToolbarKey.Action.CLIPBOARD_PASTE, ToolbarKey.Action.CLIPBOARD_CUT, ToolbarKey.Action.EMOJI,
            ToolbarKey.Action.ADJUST_KBD_SIZE, ToolbarKey.Action.ADJUST_KBD_SPLIT,
            ToolbarKey.Action.ADJUST_KBD_SINGLE_HAND, null, ToolbarKey.Action.ADJUST_KBD_FLOATING, null,
            ToolbarKey.Action.Q9IMESWITCH, null, ToolbarKey.Action.KEYBOARD_DONE};
    public static final int[] LABELS = {R.string.wtoolbar_normal, R.string.wtoolbar_setting,
            R.string.wtoolbar_earth, R.string.wtoolbar_voice, R.string.wtoolbar_select_all,
            R.string.wtoolbar_copy, R.string.wtoolbar_paste, R.string.wtoolbar_cut, R.string.wtoolbar_emoji,
            R.string.wtoolbar_size, R.string.wtoolbar_split, R.string.wtoolbar_one_hand,
            R.string.wtoolbar_tts_typing, R.string.wtoolbar_floating, R.string.wtoolbar_tts_clipboard,
            R.string.wtoolbar_switch, R.string.wtoolbar_tts_off, R.string.wtoolbar_done};
    public static final HashMap<String, Integer> iconNameToId = new HashMap<>();
    /** Styled attribute index of BaseToolbarView -> icon id. */
    public static final SparseArray<Integer> iconIds = new SparseArray<>();

    static {
        // Maps each name to its id, so "COPY" maps to 5.
        for (int i = 0; i < iconNames.length; i++) iconNameToId.put(iconNames[i], i);
        int[] attrs = {R.styleable.BaseToolbarView_tbIconNormal, R.styleable.BaseToolbarView_tbIconSetting,
                R.styleable.BaseToolbarView_tbIconEarth, R.styleable.BaseToolbarView_tbIconVoice,
                R.styleable.BaseToolbarView_tbIconSelectAll, R.styleable.BaseToolbarView_tbIconCopy,
                R.styleable.BaseToolbarView_tbIconPaste, R.styleable.BaseToolbarView_tbIconCut,
                R.styleable.BaseToolbarView_tbIconEmoji, R.styleable.BaseToolbarView_tbIconSize,
                R.styleable.BaseToolbarView_tbIconSplit, R.styleable.BaseToolbarView_tbIconOneHand,
                R.styleable.BaseToolbarView_tbIconTtsTyping, R.styleable.BaseToolbarView_tbIconFloating,
                R.styleable.BaseToolbarView_tbIconTtsClipboard, R.styleable.BaseToolbarView_tbIconSwitch,
                R.styleable.BaseToolbarView_tbIconTtsOff, R.styleable.BaseToolbarView_tbIconDone};
        // Position i of attrs becomes icon id i, which ties each styled attribute to its entry in
        // the tables.
        for (int i = 0; i < attrs.length; i++) iconIds.put(attrs[i], i);
    }

    public static int idOf(ToolbarKey.Action action) {
        // A linear search over ACTIONS: EMOJI gives 8, and an action not in the table gives -1.
        for (int i = 0; i < ACTIONS.length; i++) if (ACTIONS[i] == action) return i;
        return -1;
    }

    /** One toolbar icon; state 1 = chosen, 2 = not chosen, 0 = plain. */
    public static final class Icon {
        public final int id;
        /**
         * A new Icon starts at state 0.
         */
        public int state;

        public Icon(int id) {
            this.id = id;
        }

        public ToolbarKey.Action getAction() {
            return ACTIONS[id];
        }
    }

    public final Context context;
    public final SparseIntArray iconResIds = new SparseIntArray();
    public final ArrayList<Icon> activeIcons = new ArrayList<>();
    public int darkTint;
    public int lightTint;
    public int currentTint;

    public IconSet(Context context) {
        this.context = context;
    }

    public void addIcon(int id) {
        activeIcons.add(new Icon(id));
    }

    /**
     * Updates every active icon with that id; an id not shown changes nothing.
     */
    public void setIconState(int id, int state) {
        for (Icon icon : activeIcons) {
            if (icon.id == id) icon.state = state;
        }
    }

    public void reset() {
        // Only the list of shown icons is cleared; resource ids and tints stay.
        activeIcons.clear();
    }

    /** The icon's drawable in the current tint. */
    public Drawable getDrawable(int id) {
        // 0 is never a valid resource id, so a missing entry falls back to the generic toolbar
        // drawable.
        int res = iconResIds.get(id, 0);
        Drawable d = ContextCompat.getDrawable(context, res != 0 ? res : R.drawable.wtoolbar_ic_toolbar);
        // Mutated so that the colour filter stays on this copy instead of reaching every use of
        // the shared drawable.
        d = d.mutate();
        // A tint of 0 leaves the drawable in its own colours.
        if (currentTint != 0) d.setColorFilter(currentTint, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /** The right-hand (done) icon. */
    public Drawable getDrawable() {
        // 17 is the index of DONE in iconNames.
        return getDrawable(17);
    }
}
