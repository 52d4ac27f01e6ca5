/*
 * Inflates the emoji palette title item and keeps typed references to its LinearLayout root and
 * its title text view. It fails fast if the title view is absent from the inflated layout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public final class EmojiPaletteItemBinding implements HasRootView {
    public final LinearLayout rootView;
    public final AppCompatTextView titleView;

    public EmojiPaletteItemBinding(LinearLayout rootView, AppCompatTextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    public static EmojiPaletteItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout parameters, so the caller must
        // add the returned root to a parent itself.
        View view = inflater.inflate(LayoutIds.emoji_palettes_item_title, parent, false);
        LinearLayout linearLayout = (LinearLayout) view;
        int id = IdRes.emoji_text_title;
        AppCompatTextView titleText = (AppCompatTextView) ViewLookup.findChildById(id, view);
        // A missing title view fails here, with the resource name of the ID in the message,
        // instead of surfacing later as a null field.
        if(titleText == null) {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new EmojiPaletteItemBinding(linearLayout, titleText);
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
