/*
 * Builds keyboards for the theme editor from a layout set XML. The Builder's parseLayout fills
 * Params.mElementParams with each Element's keyboard XML, keyed by element id. createKeyboard then
 * hands one of those XML ids to KeyboardLoader.load at the width and height stored in Params.
 * parseLayout must run before createKeyboard, because createKeyboard only reads what parseLayout
 * stored.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.util.Xml;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.Keyboard;
import com.q9.qcodeinputmethod.qcodelatin.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The theme editor's layout set: a set XML read by name (Builder.parseLayout), its elements by id
 * (alphabet 0, symbols 5, number 9), each loaded by {@link KeyboardLoader#load} at the params' size.
 * The keyboard service loads through {@link KeyboardLoader}.
 */
public class KeyboardLayoutSet {
    public final Context context;
    public final Params params;

    public KeyboardLayoutSet(Context context, Params params) {
        this.context = context;
        this.params = params;
    }

    public Keyboard createKeyboard(ElementParams element, KeyboardId id) {
        try {
            // Any parse failure is rethrown wrapped in a plain RuntimeException, so callers don't
            // need to declare the checked XML exceptions.
            return KeyboardLoader.load(context.getResources(), element.keyboardXml, id, params.mKeyboardWidth, params.mKeyboardHeight);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class ElementParams {
        /**
         * This is the resource id of the element's keyboard XML. It is 0 when the Element tag has
         * no elementKeyboard attribute.
         */
        public final int keyboardXml;
        public boolean allowSplitLayout;

        ElementParams(int keyboardXml) {
            this.keyboardXml = keyboardXml;
        }
    }

    public static class Params {
        public InputMethodSubtype mSubtype;
        public String mKeyboardLayoutSetName;
        public int mKeyboardWidth;
        public int mKeyboardHeight;
        /**
         * KeyboardId's Params constructor copies this value as the id's mode.
         */
        public int mMode;
        public boolean mTouchPositionCorrectionEnabled;
        public boolean mSubtypeSwitcherEnabled;
        public boolean noSplitLayoutByUser;
        public boolean splitLayoutEnabledByUser;
        /** The set's elements by element id. */
        public final SparseArray<ElementParams> mElementParams = new SparseArray<>();
    }

    public static class Builder {
        public final Context context;
        public final Resources resources;
        public final Params params = new Params();

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }

        /** Reads the set's Element tags into params.mElementParams. */
        public void parseLayout(Resources res, int resId) throws IOException, XmlPullParserException {
            // try-with-resources closes the parser even when a read throws.
            try (XmlResourceParser parser = res.getXml(resId)) {
                int event;
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    // Tags other than Element are skipped, so nesting and comments in the set XML
                    // don't matter.
                    if (event != XmlPullParser.START_TAG || !"Element".equals(parser.getName())) continue;
                    TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.KeyboardLayoutSet_Element);
                    String name = a.getString(R.styleable.KeyboardLayoutSet_Element_elementName);
                    int xml = a.getResourceId(R.styleable.KeyboardLayoutSet_Element_elementKeyboard, 0);
                    a.recycle();
                    // Any name other than "symbols" or "number", and a missing name too, is stored
                    // as alphabet 0. A later Element that maps to the same id replaces the earlier
                    // one in the SparseArray.
                    int id = "symbols".equals(name) ? KeyboardId.ELEMENT_SYMBOLS
                            : "number".equals(name) ? KeyboardId.ELEMENT_NUMBER : KeyboardId.ELEMENT_ALPHABET;
                    params.mElementParams.put(id, new ElementParams(xml));
                }
            }
        }
    }

    public static class CreationException extends RuntimeException {
        public CreationException(Throwable cause) {
            super(cause);
        }
    }
}
