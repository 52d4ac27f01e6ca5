package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * A {@link FlexboxLayoutManager} that converts any layout params it is given into
 * {@link FlexboxLayoutManager.LayoutParams}.
 */
public class MyFlexboxLayoutManager extends FlexboxLayoutManager {

    public MyFlexboxLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returns a per-child layout information for a child, attached to the Flexbox layout
     *
     * @return a new {@link FlexboxLayoutManager.LayoutParams} instance for a child view
     */
    @Override
    public final RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams
                                                                                layoutParams) {
        // RecyclerView.LayoutParams is itself a MarginLayoutParams, so this check must come before
        // the margin check or the more specific copy constructor would never be chosen.
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) layoutParams);
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
        }
        // Fallback for params that carry no margin information.
        return new LayoutParams(layoutParams);
    }
}
