/*
 * Gives a button two looks, one for enabled and one for disabled, each with its own label, text
 * color and background read from layout attributes. The constructor gathers both sets and the
 * starting padding, and setEnabled swaps all of them together, so callers only need to toggle the
 * enabled state.
 */
package com.galtelio.ui;

import com.q9.qcodeinputmethod.qcodelatin.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class DoubleTextButton extends AppCompatButton {
    public String enabledText;
    public String disabledText;
    public int enabledTextColor;
    public int disabledTextColor;
    public Drawable enabledBackground;
    public Drawable disabledBackground;
    public int paddingLeft;
    public int paddingTop;
    public int paddingBottom;
    public int paddingRight;

    public DoubleTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both labels must be present in the layout, because readStringAttribute throws when a
        // value is missing. Colors fall back to 0, and backgrounds may come back null.
        this.enabledText = readStringAttribute(attrs, "textEnabled");
        this.disabledText = readStringAttribute(attrs, "textDisabled");
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.setup_activation_button);
        this.enabledTextColor = array.getColor(R.styleable.setup_activation_button_EnableTextColor, 0);
        this.disabledTextColor = array.getColor(R.styleable.setup_activation_button_DisbledTextColor, 0);
        this.disabledBackground = array.getDrawable(R.styleable.setup_activation_button_textDisbledBackground);
        this.enabledBackground = array.getDrawable(R.styleable.setup_activation_button_textEnableBackground);
        // Padding is captured once, before any background swap, because assigning a background
        // drawable can replace the view's padding. setEnabled reapplies these values after each
        // swap.
        this.paddingBottom = getPaddingBottom();
        this.paddingRight = this.getPaddingRight();
        this.paddingTop = this.getPaddingTop();
        this.paddingLeft = this.getPaddingLeft();
        array.recycle();
        // Applies the enabled look only after every field above is filled.
        this.setEnabled(true);

    }

    // Reads a string attribute given either as a resource reference or as a literal value
    public final String readStringAttribute(AttributeSet attrs, String key) {
        String value = null;
        // A null namespace matches the attribute by its bare name. A result of 0 means the value
        // is not a resource reference, so the literal text is read instead.
        int stringId = attrs.getAttributeResourceValue(null, key, 0);
        if (stringId == 0) {
            value = attrs.getAttributeValue(null, key);
        } else {
            value = getResources().getString(stringId);
        }
        if (value == null) {
            throw new RuntimeException("");
        } else {
            return value;
        }
    }

    /**
     * The visible label changes only while the button is disabled. While it is enabled, the new
     * text is just stored until the next setEnabled(false).
     */
    public void setDisableText(String disabledText) {
        this.disabledText = disabledText;
        this.setText(this.isEnabled() ? this.enabledText : disabledText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundDrawable(enabled ? enabledBackground : disabledBackground);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setTextColor(enabled ? enabledTextColor : disabledTextColor);
        setText(enabled ? enabledText : disabledText);
    }

}
