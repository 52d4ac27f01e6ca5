/*
 * Holds the palette's context, preferences and current mode, together with the emoji data provider
 * and the category lists.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** What the emoji palette shows: mode 0 emoji, mode 1 symbols, and the categories of each. */
public class EmojiSymbolSwitchData {
    public final Context context;
    public final SharedPreferences preferences;
    public int mode;
    public int styleId;
    public EmojiDataProvider dataProvider;
    public SymbolPaletteCategories symbolCategories;
    public PaletteCategories emojiCategories;

    public EmojiSymbolSwitchData(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        // The provider is built with style 0, matching styleId's default of 0, and mode also
        // starts at 0, which is emoji. symbolCategories is not set here, so it stays null until
        // assigned.
        this.dataProvider = new EmojiDataProvider(preferences, context, 0);
        this.emojiCategories = new PaletteCategories(dataProvider.pages());
    }
}
