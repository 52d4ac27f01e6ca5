package com.galtelio.toolbar;

import common.ScrollListenerBase;

/**
 * Scroll listener attached to the toolbar's icon list.
 */
public final class ToolbarScrollListener extends ScrollListenerBase {

}
