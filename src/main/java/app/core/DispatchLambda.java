/*
 * One two-argument function class whose behaviour is picked by kind. Kind 0 forwards a chosen
 * ProductPrice and its position to the view model held in target. Any other kind treats target as
 * a char array and finds the next of those characters in a sequence.
 */
package app.core;

import com.galtelio.purchase.db.ProductPrice;

public final class DispatchLambda implements Function2 {
    public final int kind;
    public final Object target;

    public DispatchLambda(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // app.core.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ProductPrice productPrice = (ProductPrice) obj;
                int position = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(productPrice, "p");
                // For kind 0 the target must be the view model; a null target makes the call do
                // nothing, and false is always passed as the last argument.
                PriceSelectionHandler handler = (com.galtelio.purchase.viewmodel.PurchaseViewModel) this.target;
                if (handler != null) {
                    handler.onPriceSelected(productPrice, position, false);
                }
                return Unit.INSTANCE;
            default:
                CharSequence charSequence = (CharSequence) obj;
                int startIndex = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                // The search starts at startIndex and uses every char in target as a possible
                // delimiter.
                int index = TextSearch.indexOfAny(charSequence, (char[]) this.target, startIndex, false);
                // A hit becomes the index paired with length 1, e.g. "a,b" searched for ',' from 0
                // gives (1, 1); no match gives null.
                return index < 0 ? null : new Pair(Integer.valueOf(index), 1);
        }
    }
}
