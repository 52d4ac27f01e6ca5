/*
 * Builds a fixed two-page symbol palette with eleven symbols per page: full-width Chinese
 * punctuation first, then arithmetic signs, currency symbols, @ and #.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/** The symbol pages of the emoji/symbol palette. */
public class SymbolPaletteCategories extends PaletteCategories {
    public int pageOffset;

    public SymbolPaletteCategories(SharedPreferences preferences, Context context, int pageOffset) {
        super(Arrays.asList(
                Arrays.asList("，", "。", "？", "！", "、", "：", "；", "“", "”", "（", "）"),
                Arrays.asList("+", "-", "×", "÷", "=", "%", "¥", "$", "€", "@", "#")));
        this.pageOffset = pageOffset;
    }
}
