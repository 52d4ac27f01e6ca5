/*
 * Looks up the emoji palette's grid, navigation keys and enter-key parts once from the inflated
 * root, so callers use fields instead of repeated lookups.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q9.qcodeinputmethod.qcodelatin.R;

/** The emoji palette's views (layout/wviews_emoji_palettes.xml). */
public class EmojiPalettesBinding {
    public final RecyclerView grid;
    public final View spaceBar;
    public final View previousKey;
    public final View nextKey;
    public final View deleteKey;
    public final View enterKey;
    public final ImageView enterIcon;
    public final TextView enterLabel;

    /**
     * root must be the palette's inflated view. findViewById returns null for an id it cannot find
     * under root, so a field is null when the layout lacks that view.
     */
    public EmojiPalettesBinding(View root) {
        grid = root.findViewById(R.id.emoji_grid);
        spaceBar = root.findViewById(R.id.space_bar);
        previousKey = root.findViewById(R.id.previous_key);
        nextKey = root.findViewById(R.id.next_key);
        deleteKey = root.findViewById(R.id.delete_key);
        enterKey = root.findViewById(R.id.enter_key);
        enterIcon = root.findViewById(R.id.enter_icon);
        enterLabel = root.findViewById(R.id.enter_label);
    }
}
