/*
 * Inflates the number palette layout and keeps a Binding to its list and keys. Only the back key
 * is wired here, to this view's own click listener, and the binding getter hands the other keys to
 * outside code. The palette's width is kept in numberLayoutParams, first from the screen width and
 * then from each size change, and ThemeDrawables supplies the backgrounds by part.
 */
package com.android.inputmethod.keyboard.number;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.NumberLayoutParams;
import com.android.inputmethod.keyboard.PaletteView;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.Arrays;
import java.util.List;

/** The number palette: a list of numbers and signs (a tap commits one), with switch, back and enter keys. */
public class NumberPalettesView extends PaletteView {
    /**
     * Arrays.asList gives a fixed-size list: items can be replaced, but adding or removing throws.
     */
    public final List<String> numberItems = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ".", "%");
    public final NumberLayoutParams numberLayoutParams = new NumberLayoutParams();
    public final ThemeDrawables themeDrawables = new ThemeDrawables();
    private final Binding binding;

    public NumberPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.wviews_number_palettes, this, true);
        binding = new Binding(this);
        binding.backKey.setOnClickListener(this);
        // The screen width is only a first value until onSizeChanged reports the measured width.
        numberLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
    }

    public Binding getNumberPalettesViewBinding() {
        return binding;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps width equal to the view's laid-out width after every resize, the first layout
        // included.
        numberLayoutParams.width = w;
    }

    /** Backgrounds of the palette's parts; 1 is the list's. */
    public static class ThemeDrawables {
        /**
         * Part 1 gets one color and every other part the other; a new drawable is built on each
         * call, so callers never share one.
         */
        public Drawable getBackground(int part) {
            return new ColorDrawable(part == 1 ? 0xFFECEFF1 : 0xFFCFD8DC);
        }
    }

    public static class Binding {
        public final RecyclerView numberList;
        public final View switchKey;
        public final ImageView switchIcon;
        public final View backKey;
        public final View enterKey;
        public final ImageView enterIcon;
        public final TextView enterLabel;

        Binding(View root) {
            numberList = root.findViewById(R.id.number_list);
            switchKey = root.findViewById(R.id.switch_key);
            switchIcon = root.findViewById(R.id.switch_icon);
            backKey = root.findViewById(R.id.back_key);
            enterKey = root.findViewById(R.id.enter_key);
            enterIcon = root.findViewById(R.id.enter_icon);
            enterLabel = root.findViewById(R.id.enter_label);
        }
    }
}
