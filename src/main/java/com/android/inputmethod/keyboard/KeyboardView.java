/*
 * Custom view that draws a Keyboard's keys straight onto its canvas, sized to the keyboard's width
 * and height. Theme data fills the public KeyDrawParams, and onDraw reads those colours on every
 * frame, so a theme change only needs an invalidate. Subclasses mark a key as pressed through
 * pressedKey and redraw just that key's rect with invalidateKey.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.SparseArrayCompat;

import app.core.KeyVisualAttribute;
import app.core.KeyboardTheme;
import com.galtelio.theme.gson.KbdBgColorData;
import com.galtelio.theme.gson.KeyData;
import com.galtelio.theme.gson.ThemePrefData;

/** Draws a {@link Keyboard}: each key a filled rect with its label centred. */
public class KeyboardView extends View {
    /**
     * Null until setKeyboard is called; while it is null, measuring uses View's defaults and
     * onDraw draws nothing.
     */
    private Keyboard keyboard;
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared with callers through getKeyVisualAttribute; onDraw reads labelSizeRatio from it for
     * each key.
     */
    private final KeyVisualAttribute keyVisualAttribute = new KeyVisualAttribute();
    /**
     * Set by subclasses while a finger holds a key; onDraw fills that key grey.
     */
    protected Key pressedKey;
    /**
     * Public and mutable: setKeyboardTheme writes the colours, while onDraw reads textColor and
     * keyColor on every frame.
     */
    public final KeyDrawParams keyDrawParams = new KeyDrawParams();
    private final KeyBackground keyBackground = new KeyBackground();

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws with the theme's stored colours; a theme without them (the built-in one) leaves the keys plain. */
    public void setKeyboardTheme(KeyboardTheme theme) {
        setKeyboardTheme(theme.colors);
    }

    /**
     * Colour entries 1, 5 and 2 give the text, alternate text and secondary text colours, entry 1
     * the keys' colour, background entry 6 the keyboard's background.
     */
    public void setKeyboardTheme(ThemePrefData theme) {
        // A null theme returns at once. An entry that is missing keeps its earlier value, so
        // switching to a theme with fewer entries does not reset colours to their defaults.
        if (theme == null) return;
        SparseArrayCompat<KeyData> colors = theme.getColorData();
        if (colors.get(1) != null) {
            keyDrawParams.textColor = colors.get(1).getKey_text_color();
            keyDrawParams.keyColor = colors.get(1).getColor();
        }
        if (colors.get(5) != null) keyDrawParams.alternateTextColor = colors.get(5).getKey_text_color();
        if (colors.get(2) != null) keyDrawParams.secondaryTextColor = colors.get(2).getKey_text_color();
        // The background map is read without a null check, so the theme must provide it even when
        // entry 6 is absent.
        KbdBgColorData background = theme.getKbdBackgroundColor().get(6);
        if (background != null) setBackgroundColor(background.getColor());
        // Redraws with the new colours; the size is unchanged, so no layout is requested.
        invalidate();
    }

    public KeyBackground getKeyBackground() {
        return keyBackground;
    }

    /** Redraws every key. */
    public void invalidateAllKeys() {
        invalidate();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        // requestLayout is needed because a new keyboard may have a different width or height;
        // invalidate redraws its keys.
        this.keyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public KeyVisualAttribute getKeyVisualAttribute() {
        return keyVisualAttribute;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Chooses a hardware or software layer; the null paint keeps the default layer paint.
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void invalidateKey(Key key) {
        // Marks only that key's bounds dirty instead of the whole view; a null key does nothing.
        if (key != null) invalidate(key.rect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize takes the keyboard's size unless the parent's spec limits it. For example,
        // AT_MOST 800 against a keyboard width of 1080 gives 800, and an EXACTLY spec always wins.
        setMeasuredDimension(resolveSize(keyboard.width, widthMeasureSpec), resolveSize(keyboard.height, heightMeasureSpec));
    }

    /** The keys' area is the view's whole area: the service's insets start from these bounds. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change, so the clip always matches the current w and h.
        setClipBounds(new Rect(0, 0, w, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) return;
        // Set once per frame because every label shares it; the key paint changes for each key.
        textPaint.setColor(keyDrawParams.textColor);
        for (Key key : keyboard.keys) {
            Rect r = key.rect;
            // A pressed key beats a toggled one, which beats the theme's key colour.
            keyPaint.setColor(key == pressedKey ? Color.GRAY : key.toggled ? Color.rgb(0x90, 0xCA, 0xF9) : keyDrawParams.keyColor);
            // A 2 px inset on every side leaves a gap between neighbouring keys; a key 100 px wide
            // is filled 96 px wide.
            canvas.drawRect(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2, keyPaint);
            if (key.label == null) continue;
            // Label size follows the key's height, so a 120 px tall key with a ratio of 0.5 gets
            // 60 px text.
            textPaint.setTextSize(r.height() * keyVisualAttribute.labelSizeRatio);
            // Ascent is negative, so subtracting the average of ascent and descent moves the
            // baseline down and centres the glyphs vertically. With an ascent of -44 and a descent
            // of 12, the baseline sits 16 px below the centre.
            canvas.drawText(key.label, r.exactCenterX(), r.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            // The hint dot sits 8 px in from the key's top-right corner, with radius 3, drawn in
            // the label colour with textPaint.
            if (key.hasHint) canvas.drawCircle(r.right - 8, r.top + 8, 3, textPaint);
        }
    }

    /** Colours the keys are drawn with, and the switcher's axis and signal settings. */
    public static class KeyDrawParams {
        public int textColor = Color.BLACK;
        public int alternateTextColor = Color.DKGRAY;
        public int secondaryTextColor = Color.GRAY;
        public int keyColor = Color.LTGRAY;
        public boolean showAxis;
        public int axisPadding;
        public boolean signalsEnabled;
        public int signalStrength;
        public int signalFade;
        public int signalColor;
        public int signalWidth;
    }

    /** The key background; refresh redraws the keys over it. */
    public class KeyBackground {
        /**
         * An inner class, so refresh redraws the view that created this background.
         */
        public void refresh() {
            KeyboardView.this.invalidateAllKeys();
        }
    }
}
