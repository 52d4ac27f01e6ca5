/*
 * Each time the preference is clicked, links a BuySettingFragment's PaymentManager with a fixed
 * PurchaseHelper and then starts the purchase.
 */
package app.core;

import androidx.preference.Preference;

import com.brirerel.settings.BuySettingFragment;

/**
 * Click on the payment preference of the buy screen: starts the purchase with the fragment's
 * PaymentManager, linked both ways with the helper.
 */
public final class PaymentMethodClickListener implements Preference.OnPreferenceClickListener {
    public final BuySettingFragment fragment;
    public final PurchaseHelper purchaseHelper;

    public PaymentMethodClickListener(BuySettingFragment fragment, PurchaseHelper purchaseHelper) {
        this.fragment = fragment;
        this.purchaseHelper = purchaseHelper;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Linked again on every click, so the fragment may replace its paymentManager between
        // clicks. Both links must exist before startPurchase reads purchaseHelper.
        purchaseHelper.paymentManager = fragment.paymentManager;
        fragment.paymentManager.purchaseHelper = purchaseHelper;
        fragment.paymentManager.startPurchase();
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
