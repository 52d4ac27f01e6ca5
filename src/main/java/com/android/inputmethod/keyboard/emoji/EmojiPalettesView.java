/*
 * Emoji and symbol palette built on PaletteView. It inflates its layout, wires fixed codes to the
 * back, space and delete keys, and shows one page of the current categories at a time in a grid.
 * Tapping a grid cell commits that entry's text, while the nav keys go through the tag-and-code
 * path. The previous and next keys move through the pages with wrap-around.
 */
package com.android.inputmethod.keyboard.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.core.EmojiPalettesBinding;
import app.core.EmojiSymbolSwitchData;
import app.core.KeyVisualAttribute;
import app.core.PaletteCategories;
import com.android.inputmethod.keyboard.PaletteAdapter;
import com.android.inputmethod.keyboard.PaletteView;
import com.q9.qcodeinputmethod.qcodelatin.R;

/** The emoji (mode 0) / symbol (mode 1) palette: pages of entries, a tap commits the entry. */
public class EmojiPalettesView extends PaletteView {
    public final EmojiPalettesBinding binding;
    public final EmojiSymbolSwitchData switchData;
    public final View backToKeyboardKey;
    public final View modeKey;
    public PaletteCategories currentCategories;
    public KeyVisualAttribute keyVisualAttribute;
    private int currentPage;
    /**
     * Taps in the grid go straight to commitText, which bypasses the tag-and-code path used by the
     * keys.
     */
    private final PaletteAdapter adapter = new PaletteAdapter(this::commitText);

    /** Sends delete (-5) when the key goes down. */
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener deleteTouchListener = (v, event) -> {
        // Only a down event sends delete, once per touch. Every event is consumed, so the key's
        // click never fires and its tag is not what sends the code.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) sendCode(-5);
        return true;
    };

    public EmojiPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating comes first so that the binding and the findViewById calls below can find the
        // children.
        LayoutInflater.from(context).inflate(R.layout.wviews_emoji_palettes, this, true);
        binding = new EmojiPalettesBinding(this);
        switchData = new EmojiSymbolSwitchData(context, PreferenceManager.getDefaultSharedPreferences(context));
        // Opens on the emoji categories; showPage must run before any entries appear.
        currentCategories = switchData.emojiCategories;
        backToKeyboardKey = findViewById(R.id.back_to_keyboard);
        // The tag makes onClick send -3 through the usual press, code and release sequence.
        backToKeyboardKey.setTag(-3);
        backToKeyboardKey.setOnClickListener(this);
        modeKey = findViewById(R.id.mode_key);
        binding.grid.setLayoutManager(new MyFlexboxLayoutManager(context));
        binding.grid.setAdapter(adapter);
        // Both buttons rely on showPage wrapping, so no bounds checks are needed here.
        binding.previousKey.setOnClickListener(v -> showPage(currentPage - 1));
        binding.nextKey.setOnClickListener(v -> showPage(currentPage + 1));
    }

    public EmojiSymbolSwitchData getEmojiSymbolSwitchData() {
        return switchData;
    }

    public void showPage(int page) {
        // Wraps in both directions: with 5 pages, page -1 becomes 4 and page 5 becomes 0. A
        // category set with zero pages makes floorMod throw ArithmeticException.
        currentPage = Math.floorMod(page, currentCategories.pageCount());
        adapter.setEntries(currentCategories.page(currentPage));
    }

    /** The palette is hidden, its entries dropped. */
    public void stopEmojiPalettes() {
        // Clears the grid; currentPage is kept, so the next showPage call decides what is shown.
        adapter.setEntries(java.util.Collections.emptyList());
    }

    /** The palette opens no popups of its own. */
    public void dismissPopups() {
    }

    public void setBackgroundColorCus(int color) {
        setBackgroundColor(color);
    }

    public void setSpaceBar(View spaceBar) {
        // Makes onClick send 32 for the given bar.
        spaceBar.setTag(32);
        spaceBar.setOnClickListener(this);
    }

    public void applyNavIcon(View key, Drawable icon) {
        applyIcon(key, icon);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setDeleteKey(View key) {
        // The tag is set, but the touch listener consumes the click, so it sends the code on press
        // instead.
        key.setTag(-5);
        key.setOnTouchListener(deleteTouchListener);
    }
}
