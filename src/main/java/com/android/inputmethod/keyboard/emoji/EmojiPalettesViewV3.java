/*
 * Builds the emoji panel from its inflated layout: every emoji page is joined into one list shown
 * in a single flex-laid grid, and each tap passes the emoji to the inherited commitText. Binding
 * keeps the header, search row, tab host and grid views for the switcher to size, and paddings is
 * left for it to set. The back-to-keyboard view sends its click to this view's own listener.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.EmojiDataProvider;
import app.core.EmojiPaddings;
import com.android.inputmethod.keyboard.PaletteAdapter;
import com.android.inputmethod.keyboard.PaletteView;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.ArrayList;
import java.util.List;

/** The emoji panel the switcher sizes to the keyboard: a header, a search row and the emoji grid; a tap commits the emoji. */
public class EmojiPalettesViewV3 extends PaletteView {
    public final Binding binding;
    /** Paddings of the tab host, set by the switcher. */
    public EmojiPaddings paddings;

    public EmojiPalettesViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view before the lookups lets findViewById and Binding find the
        // layout's children.
        LayoutInflater.from(context).inflate(R.layout.wviews_emoji_palettes_v3, this, true);
        binding = new Binding(this);
        List<String> all = new ArrayList<>();
        // Pages are flattened in order, so the grid has no page breaks and an empty page adds
        // nothing.
        for (List<String> page : new EmojiDataProvider(null, context, 0).pages()) all.addAll(page);
        binding.grid.setLayoutManager(new MyFlexboxLayoutManager(context));
        binding.grid.setAdapter(new PaletteAdapter(all, this::commitText));
        View back = findViewById(R.id.back_to_keyboard);
        back.setTag(-3);
        back.setOnClickListener(this);
    }

    public static class Binding {
        public final View headerView;
        public final View searchView;
        public final View tabHost;
        public final RecyclerView grid;

        Binding(View root) {
            headerView = root.findViewById(R.id.header_view);
            searchView = root.findViewById(R.id.search_view);
            tabHost = root.findViewById(R.id.tab_host);
            grid = root.findViewById(R.id.emoji_grid);
        }
    }
}
