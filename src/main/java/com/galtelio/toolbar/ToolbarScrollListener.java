package com.galtelio.toolbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener attached to the toolbar's icon list.
 */
public final class ToolbarScrollListener extends RecyclerView.OnScrollListener {

}
