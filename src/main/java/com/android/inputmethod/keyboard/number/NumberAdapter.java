/*
 * Wires the shared palette adapter to a number palette, so a tapped item goes to that view's
 * commitText.
 */
package com.android.inputmethod.keyboard.number;

import com.android.inputmethod.keyboard.PaletteAdapter;

import java.util.List;

/** The number palette's rows; a tap commits the number through the palette. */
public class NumberAdapter extends PaletteAdapter {
    public NumberAdapter(List<String> items, NumberPalettesView view) {
        super(items, view::commitText);
    }
}
