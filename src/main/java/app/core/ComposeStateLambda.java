/*
 * Re-runs the PriceOptions composable with the modifier, view model and item list captured at
 * construction. It has the two-argument shape a recompose scope calls: the Composer arrives as the
 * first argument, and the Integer second argument is only unboxed.
 */
package app.core;

import java.util.ArrayList;

public final class ComposeStateLambda implements Function2 {
    public final androidx.compose.ui.RLBMSWX modifier;
    public final com.galtelio.purchase.viewmodel.PurchaseViewModel viewModel;
    public final ArrayList items;
    public final int changed;

    public ComposeStateLambda(androidx.compose.ui.RLBMSWX rlbmswx, com.galtelio.purchase.viewmodel.PurchaseViewModel purchaseViewModel, ArrayList arrayList, int i) {
        this.modifier = rlbmswx;
        this.viewModel = purchaseViewModel;
        this.items = arrayList;
        this.changed = i;
    }

    @Override // app.core.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The saved changed mask has its lowest bit set before it passes through
        // updateChangedFlags, so the rerun never gets the exact mask of the first call.
        PurchaseComposables.PriceOptions(this.modifier, this.viewModel, this.items, (Composer) obj, RecomposeScopeUtils.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
