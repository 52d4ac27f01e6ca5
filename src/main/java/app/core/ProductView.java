/*
 * Renders the product page from the presenter's productList and selectedProduct and feeds choices
 * back: each product becomes a radio button whose check sets selectedProduct, and the Buy button
 * calls presenter.buy. presenter must be assigned before showProducts runs, since both the list
 * and the selection are read from it, and host is kept but not used here.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * The product page: title, description, one choice per product and the Buy button.
 */
public final class ProductView {
    public final View rootView;
    public final Context context;
    public final ProductHost host;
    public ProductPresenter presenter;

    public ProductView(View rootView, Context context, ProductHost host) {
        this.rootView = rootView;
        this.context = context;
        this.host = host;
    }

    /**
     * Shows the products with the selected one checked; subscription shows the note that the
     * purchase renews.
     */
    public void showProducts(String title, String description, boolean subscription) {
        ((CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout)).setTitle(title);
        ((TextView) rootView.findViewById(R.id.product_description)).setText(description);
        rootView.findViewById(R.id.product_subscription_note)
                .setVisibility(subscription ? View.VISIBLE : View.GONE);

        RadioGroup group = rootView.findViewById(R.id.product_list);
        // Clearing first lets showProducts run again without duplicating buttons.
        group.removeAllViews();
        for (int i = 0; i < presenter.productList.size(); i++) {
            ProductList.Product product = presenter.productList.getProduct(i);
            RadioButton button = new RadioButton(context);
            // A generated id is needed because RadioGroup.check selects by view id.
            button.setId(View.generateViewId());
            button.setText(context.getString(R.string.product_item, product.getName(), product.getPrice()));
            group.addView(button);
            // Matched by identity, so the selection must be one of the same objects held in
            // productList.
            if (product == presenter.selectedProduct) {
                // check runs before the listener is attached, so the preselected button does not
                // write selectedProduct back.
                group.check(button.getId());
            }
            // Only a newly checked button reports; the one the group unchecks is ignored, so
            // selectedProduct follows the last choice.
            button.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    presenter.selectedProduct = product;
                }
            });
        }
        // Set again on each call, replacing any earlier listener.
        rootView.findViewById(R.id.product_buy_button).setOnClickListener(v -> presenter.buy());
    }
}
