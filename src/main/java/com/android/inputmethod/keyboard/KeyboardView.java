package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.core.KeyVisualAttribute;

/** Draws a {@link Keyboard}: each key a filled rect with its label centred. */
public class KeyboardView extends View {
    private Keyboard keyboard;
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final KeyVisualAttribute keyVisualAttribute = new KeyVisualAttribute();
    protected Key pressedKey;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public KeyVisualAttribute getKeyVisualAttribute() {
        return keyVisualAttribute;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void invalidateKey(Key key) {
        if (key != null) invalidate(key.rect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(keyboard.width, widthMeasureSpec), resolveSize(keyboard.height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) return;
        for (Key key : keyboard.keys) {
            Rect r = key.rect;
            keyPaint.setColor(key == pressedKey ? Color.GRAY : key.toggled ? Color.rgb(0x90, 0xCA, 0xF9) : Color.LTGRAY);
            canvas.drawRect(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2, keyPaint);
            if (key.label == null) continue;
            textPaint.setTextSize(r.height() * 0.4f);
            canvas.drawText(key.label, r.exactCenterX(), r.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            if (key.hasHint) canvas.drawCircle(r.right - 8, r.top + 8, 3, textPaint);
        }
    }
}
