/*
 * Adapts a ListState to BeyondBoundsState by answering from its current layout info: whether any
 * items are visible, the first and last visible indices, and the total count. It can also force a
 * remeasure. Each query reads layout info afresh, so answers follow the latest layout.
 */
package app.core;

import java.util.Collection;

public final class ListAdapterDelegate implements BeyondBoundsState {
    public final ListState host;

    public ListAdapterDelegate(ListState host) {
        this.host = host;
    }

    @Override
    public final boolean hasVisibleItems() {
        return !((Collection) this.host.layoutInfo().visibleItemsInfo()).isEmpty();
    }

    @Override
    public final void remeasure() {
        // Remeasure does nothing until the host has a remeasurement attached.
        Remeasurement remeasurement = this.host.remeasurement;
        if (remeasurement != null) {
            remeasurement.forceRemeasure();
        }
    }

    @Override
    public final int firstPlacedIndex() {
        return this.host.firstVisibleItemIndex();
    }

    @Override
    public final int lastPlacedIndex() {
        // The last visible entry supplies the index. With no visible items, the outcome depends on
        // CollectionUtils.last.
        return CollectionUtils.last(this.host.layoutInfo().visibleItemsInfo()).getIndex();
    }

    @Override
    public final int getItemCount() {
        return this.host.layoutInfo().totalItemsCount();
    }
}
