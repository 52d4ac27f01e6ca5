/*
 * Loads keyboards for the keyboard service. The Builder gathers Params, including the layout set
 * XML and the editor. getKeyboard maps an element id to an Element of a layout set XML, reads that
 * element's keyboard XML through load, and keeps the result in keyboard. load turns each Row of
 * Key tags into one strip of equal height, with the keys spread evenly across the width. Every
 * getKeyboard call parses the XML again, and nothing is cached except the last result.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.q9.qcodeinputmethod.qcodelatin.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard layout set: reads res/xml/keyboard_layout_set_*.xml (elements alphabet, symbols,
 * number) and the kbd_*.xml they name (&lt;Row&gt;&lt;Key keyLabel code/&gt;), and lays the keys out
 * in rows of equal height over params.keyboardWidth x params.keyboardHeight.
 */
public class KeyboardLoader {
    public final Context context;
    public final Params params;

    KeyboardLoader(Context context, Params params) {
        this.context = context;
        this.params = params;
    }

    /** Keyboards are read afresh on every getKeyboard, so a theme change has nothing to drop. */
    public static void onThemeChanged() {
    }

    /** The keyboard for an element id: 0-4 alphabet (1-4 shifted), 5-6 symbols, 7-9 number pad, 27 code keypad. */
    public Keyboard getKeyboard(int elementId) {
        int xml = xmlFor(elementId);
        // The mode is only the input type's class bits, so variations and flags don't change the
        // KeyboardId. It is 0 when no editor was given.
        KeyboardId id = new KeyboardId(elementId, params.editorInfo == null ? 0
                : params.editorInfo.inputType & android.text.InputType.TYPE_MASK_CLASS);
        try {
            // The assignment also records this result as the last loaded keyboard.
            return keyboard = load(context.getResources(), xml, id, params.keyboardWidth, params.keyboardHeight);
        } catch (Exception e) {
            // The KeyboardId travels with the exception, so a handler can see which element
            // failed.
            throw new KeyboardLoadException(e, id);
        }
    }

    private int xmlFor(int elementId) {
        // The code keypad is checked first because it uses its own set XML. Otherwise 27 would
        // fall into the number branch below.
        if (elementId == KeyboardId.ELEMENT_CODE) return element(R.xml.keyboard_layout_set_qcode, "alphabet");
        if (elementId < KeyboardId.ELEMENT_SYMBOLS) return element(params.layoutSet, "alphabet");
        if (elementId <= 6) return element(params.layoutSet, "symbols");
        // Every id from 7 upward that is not 27 reads the number element, including ids 10 to 26.
        return element(params.layoutSet, "number");
    }

    private int element(int setXml, String name) {
        // The set XML is scanned again on every call, and the first Element whose name matches
        // wins.
        try (XmlResourceParser parser = context.getResources().getXml(setXml)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"Element".equals(parser.getName())) continue;
                TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser),
                        R.styleable.KeyboardLayoutSet_Element);
                String elementName = a.getString(R.styleable.KeyboardLayoutSet_Element_elementName);
                int xml = a.getResourceId(R.styleable.KeyboardLayoutSet_Element_elementKeyboard, 0);
                a.recycle();
                if (name.equals(elementName)) return xml;
            }
        } catch (Exception e) {
            // A read failure is reported with element id -1, because no element was resolved yet.
            throw new KeyboardLoadException(e, new KeyboardId(-1, 0));
        }
        // This is reached when the whole set was read and no Element carried the requested name.
        throw new KeyboardLoadException(new IllegalArgumentException("no element " + name), new KeyboardId(-1, 0));
    }

    /** Parses a kbd_*.xml into a keyboard of the given size. */
    public static Keyboard load(Resources res, int xml, KeyboardId id, int width, int height) throws Exception {
        List<List<Key>> rows = new ArrayList<>();
        try (XmlResourceParser parser = res.getXml(xml)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("Row".equals(parser.getName())) {
                    rows.add(new ArrayList<>());
                } else if ("Key".equals(parser.getName()) && !rows.isEmpty()) {
                    TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
                    String label = a.getString(R.styleable.Keyboard_Key_keyLabel);
                    // A key without a code attribute gets 0.
                    int code = a.getInt(R.styleable.Keyboard_Key_code, 0);
                    a.recycle();
                    // Only single-character labels whose code is a lowercase code point are
                    // capitalised. On shifted element 2, for example, label "a" with code 97
                    // becomes "A" with code 65. Multi-character labels and symbols stay as they
                    // are.
                    if (id.isShifted() && label != null && label.length() == 1 && Character.isLowerCase(code)) {
                        label = label.toUpperCase();
                        code = Character.toUpperCase(code);
                    }
                    rows.get(rows.size() - 1).add(new Key(label, code));
                }
            }
        }
        Keyboard keyboard = new Keyboard(id);
        keyboard.width = width;
        keyboard.height = height;
        // Integer division leaves any remainder as empty pixels below the last row. For example,
        // height 250 over 4 rows gives 62 each, so the rows end at 248.
        int rowHeight = rows.isEmpty() ? 0 : height / rows.size();
        for (int r = 0; r < rows.size(); r++) {
            List<Key> row = rows.get(r);
            for (int k = 0; k < row.size(); k++) {
                Key key = row.get(k);
                // The multiplication happens before the division, so key widths differ by at most
                // 1 pixel and the last key ends exactly at width. For example, with width 1080 and
                // 11 keys, key 0 spans 0 to 98 and key 10 spans 981 to 1080.
                key.rect.set(k * width / row.size(), r * rowHeight, (k + 1) * width / row.size(), (r + 1) * rowHeight);
                keyboard.keys.add(key);
            }
        }
        return keyboard;
    }

    /** What the switcher sets before building: size, subtype's layout set, and a few flags. */
    public static class Params {
        public int keyboardWidth;
        public int keyboardHeight;
        public boolean hardwareAccelerated;
        public String language;
        public int layoutMode;
        public int fontSizeEng;
        public boolean isPasswordField;
        public boolean codeRowEnabled;
        /**
         * Defaults to the qwerty set. The Builder's setters also set it to the same set.
         */
        public int layoutSet = R.xml.keyboard_layout_set_qwerty;
        /**
         * May be null. getKeyboard then loads with mode 0.
         */
        public final EditorInfo editorInfo;

        Params(EditorInfo editorInfo) {
            this.editorInfo = editorInfo;
        }
    }

    public static class Builder {
        private final Context context;
        public final Params params;

        public Builder(Context context, EditorInfo editorInfo) {
            this.context = context;
            this.params = new Params(editorInfo);
        }

        /** The English letters' set. */
        public Builder setAlphabetSubtype(boolean resetDynamic) {
            params.layoutSet = R.xml.keyboard_layout_set_qwerty;
            return this;
        }

        public Builder setSubtype(Object subtype, boolean codeRowEnabled) {
            params.layoutSet = R.xml.keyboard_layout_set_qwerty;
            // The code-row flag is the only value from this call that ends up in params.
            params.codeRowEnabled = codeRowEnabled;
            return this;
        }

        public KeyboardLoader build() {
            // The loader shares this Builder's params object, so changes made to it after build
            // still reach the loader.
            return new KeyboardLoader(context, params);
        }
    }

    public static class KeyboardLoadException extends RuntimeException {
        public final KeyboardId keyboardId;

        /**
         * keyboardId is -1 when the failure happened while looking up an element rather than while
         * loading it.
         */
        public KeyboardLoadException(Throwable cause, KeyboardId keyboardId) {
            super(cause);
            this.keyboardId = keyboardId;
        }
    }
    /** The layout set in use; its id is the layout set's xml resource. */
    public Definition getCurrentDefinition() {
        // A new Definition is made on each call. It reflects layoutSet at the moment of the call.
        return new Definition(params.layoutSet);
    }

    /** The layout set in use, as the service's key path reads it (info.layoutId). */
    public Definition getInfo() {
        return getCurrentDefinition();
    }

    public static final class Definition {
        /**
         * This holds the xml resource id of the layout set, as read from params.layoutSet.
         */
        public final int id;

        public int getLayoutId() {
            return id;
        }

        Definition(int id) {
            this.id = id;
        }
    }

    /** The keyboard last loaded by getKeyboard(elementId); null before the first load. */
    public Keyboard keyboard;
}
