/*
 * Supplies the emoji palette's pages as lists of emoji strings. pages builds two fixed pages of
 * twelve emoji each, on every call.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/** The emoji the palette offers, for an emoji style. */
public class EmojiDataProvider {
    public final int styleId;

    public EmojiDataProvider(SharedPreferences preferences, Context context, int styleId) {
        this.styleId = styleId;
    }

    public List<List<String>> pages() {
        // Arrays.asList returns fixed-size lists, so callers cannot add emoji to a page or remove
        // them.
        return Arrays.asList(
                Arrays.asList("😀", "😂", "😊", "😍", "😘", "😎", "😢", "😡", "👍", "👏", "🙏", "❤"),
                Arrays.asList("🐶", "🐱", "🌸", "🌞", "🍎", "🍚", "⚽", "🎉", "🚗", "✈", "📱", "⏰"));
    }
}
