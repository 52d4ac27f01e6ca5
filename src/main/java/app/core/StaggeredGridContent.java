/*
 * Builds the contents of a vertical staggered grid from three optional lists: main items, pinned
 * items and footer items. Each non-empty list adds a full-span header item with the content
 * padding, followed by its own entries. The entries receive the reverseLayout flag and the shared
 * GridItemState; spanSizes reaches only the footer entries. Null or empty lists add nothing, not
 * even their header.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class StaggeredGridContent implements NavGraphInitializer {
    public final List items;
    public final List pinnedItems;
    public final List footerItems;
    public final ContentPadding contentPadding;
    public final boolean reverseLayout;
    public final GridItemState state;
    public final ArrayList spanSizes;

    /**
     * Any of the three lists may be null; invoke checks each before use.
     */
    public StaggeredGridContent(List list, List list2, List list3, ContentPadding contentPadding, boolean z, GridItemState gridItemState, ArrayList arrayList) {
        this.items = list;
        this.pinnedItems = list2;
        this.footerItems = list3;
        this.contentPadding = contentPadding;
        this.reverseLayout = z;
        this.state = gridItemState;
        this.spanSizes = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        StaggeredGridScope scope = (StaggeredGridScope) obj;
        // The parameter name identifies the receiver of the lazy grid's content lambda.
        NullChecks.checkNotNullParameter(scope, "$this$LazyVerticalStaggeredGrid");
        if (this.items != null && this.items.size() > 0) {
            ItemSpan header = ItemSpan.header;
            ItemsHeader itemsHeader = new ItemsHeader(this.contentPadding);
            // Header entry: no key, full-span ItemSpan.header, content built from the padding.
            StaggeredGridScope.item(scope, null, header, new ComposableLambda(-2133523451, true, itemsHeader), 1);
            int i = 0;
            for (Object element : this.items) {
                int next = i + 1;
                // i can be negative only after int overflow past Integer.MAX_VALUE entries; in
                // that case the loop throws instead of passing a wrapped index.
                if (i < 0) {
                    CollectionUtils.throwIndexOverflow();
                    throw null;
                }
                GridItem gridItem = (GridItem) element;
                // The key is the item's hashCode, so items with equal hashes get the same key.
                Integer key = Integer.valueOf(gridItem.hashCode());
                // The running index is passed with the item, so its content knows its position in
                // the main list.
                ItemContent itemContent = new ItemContent(this.reverseLayout, this.state, gridItem, i);
                StaggeredGridScope.item(scope, key, null, new ComposableLambda(2101459664, true, itemContent), 6);
                i = next;
            }
        }
        List list = this.pinnedItems;
        if (list != null && list.size() > 0) {
            ItemSpan header2 = ItemSpan.header;
            PinnedHeader pinnedHeader = new PinnedHeader(this.contentPadding);
            StaggeredGridScope.item(scope, null, header2, new ComposableLambda(-2098932690, true, pinnedHeader), 1);
            PinnedItemKey pinnedItemKey = new PinnedItemKey();
            // Pinned entries are added in one bulk items call, with key and content-type lambdas
            // built over the list instead of one item call per element.
            int size = list.size();
            PinnedIndexKey pinnedIndexKey = new PinnedIndexKey(pinnedItemKey, list);
            PinnedContentType pinnedContentType = new PinnedContentType(1, list);
            PinnedItemContent pinnedItemContent = new PinnedItemContent(list, this.reverseLayout, this.state);
            scope.items(size, pinnedIndexKey, pinnedContentType, null, new ComposableLambda(284833944, true, pinnedItemContent));
        }
        List list2 = this.footerItems;
        // Same pattern as the pinned section; here the test is size != 0 instead of size > 0,
        // which means the same for a list size.
        if (list2 != null && list2.size() != 0) {
            ItemSpan header3 = ItemSpan.header;
            FooterHeader footerHeader = new FooterHeader(this.contentPadding);
            StaggeredGridScope.item(scope, null, header3, new ComposableLambda(514914655, true, footerHeader), 1);
            FooterItemKey footerItemKey = new FooterItemKey(0);
            int size2 = list2.size();
            FooterIndexKey footerIndexKey = new FooterIndexKey(0, footerItemKey, list2);
            FooterContentType footerContentType = new FooterContentType(2, list2);
            // Footer content also gets spanSizes, which the other two sections never see.
            FooterItemContent footerItemContent = new FooterItemContent(list2, this.reverseLayout, this.state, this.spanSizes);
            scope.items(size2, footerIndexKey, footerContentType, null, new ComposableLambda(284833944, true, footerItemContent));
        }
        // The content builder returns Unit; every entry is added to scope as a side effect.
        return Unit.INSTANCE;
    }
}
