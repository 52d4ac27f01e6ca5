/*
 * Base for keyboard palettes built from ordinary views rather than a Keyboard. A key view carries
 * its code as an Integer tag and uses this view as its click listener. onClick then replays that
 * code to the InputListener as press, code and release, the same sequence MainKeyboardView sends
 * for a touched key. Text entries skip the code path and are committed as text with commitText.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.InputListener;
import app.core.KeyboardTheme;
import com.galtelio.theme.gson.KbdBgColorData;

/**
 * What the emoji and number palettes share: a key view's Integer tag is the code a tap sends
 * (press, code, release, like a key of the keyboard view); an entry's text is committed.
 */
public class PaletteView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts as the no-op listener, so taps before setKeyboardActionListener do nothing and never
     * fail on null.
     */
    protected InputListener listener = InputListener.NO_OP;

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setKeyboardActionListener(InputListener listener) {
        this.listener = listener;
    }

    /** A theme's stored keyboard background (entry 6) is the palette's background. */
    public void setKeyboardTheme(KeyboardTheme theme) {
        // A theme without stored colours leaves the background as it is; when colours exist, their
        // background map is read without a null check.
        KbdBgColorData background = theme.colors == null ? null : theme.colors.getKbdBackgroundColor().get(6);
        if (background != null) setBackgroundColor(background.getColor());
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void sendCode(int code) {
        // Sends press, code and release in that order; a code sent alone would skip whatever the
        // listener does on press and release.
        listener.onPressKey(code, 0, true);
        listener.onCodeInput(code, -1, -1, false);
        listener.onReleaseKey(code, false);
    }

    public void commitText(String text) {
        listener.onTextInput(text);
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag do nothing here, so a key wired through setKeyIcon needs
        // its tag set elsewhere.
        if (v.getTag() instanceof Integer) sendCode((Integer) v.getTag());
    }

    public void applyIcon(View key, Drawable icon) {
        // An ImageView gets the drawable itself; a TextView or subclass shows it above its text;
        // any other view is left unchanged.
        if (key instanceof ImageView) ((ImageView) key).setImageDrawable(icon);
        else if (key instanceof TextView) ((TextView) key).setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    public void setKeyIcon(ImageView icon, View key, Drawable drawable) {
        icon.setImageDrawable(drawable);
        // Clicks reach onClick, which sends the key's Integer tag only if it has one.
        key.setOnClickListener(this);
    }

    /** The enter key sends 10; its word follows the editor's action (Go, Search, Send, Next, Done). */
    public void setupEnterKey(View enterKey, ImageView enterIcon, TextView enterLabel, EditorInfo editorInfo) {
        // The mask keeps only the action bits of imeOptions and drops flags such as the
        // no-enter-action flag; a null editor counts as no action.
        int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        String label;
        switch (action) {
            case EditorInfo.IME_ACTION_GO: label = "Go"; break;
            case EditorInfo.IME_ACTION_SEARCH: label = "Search"; break;
            case EditorInfo.IME_ACTION_SEND: label = "Send"; break;
            case EditorInfo.IME_ACTION_NEXT: label = "Next"; break;
            case EditorInfo.IME_ACTION_DONE: label = "Done"; break;
            // NONE, UNSPECIFIED, PREVIOUS and any other action fall back to this label.
            default: label = "enter";
        }
        enterLabel.setText(label);
        enterIcon.setVisibility(GONE);
        // Whatever the label shows, the tag makes onClick send 10.
        enterKey.setTag(10);
        enterKey.setOnClickListener(this);
    }
}
