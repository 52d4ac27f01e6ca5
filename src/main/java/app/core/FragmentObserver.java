/*
 * Forwards each observed value to one of four static handlers, chosen by the kind fixed at
 * construction, after casting the target and the value to the types that handler takes.
 */
package app.core;

import com.paypal.pyplcheckout.ui.feature.addcard.view.fragment.PYPLAddCardFragment;
import com.paypal.pyplcheckout.ui.feature.addcard.viewmodel.AddCardNavigation;
import com.paypal.pyplcheckout.ui.feature.addressbook.AddressReviewState;
import com.paypal.pyplcheckout.ui.feature.addressbook.view.fragments.PYPLNewShippingAddressReviewFragment;
import com.paypal.pyplcheckout.ui.feature.conversionrate.customviews.PayPalConversionRateInfoView;
import com.paypal.pyplcheckout.ui.feature.home.customviews.PayPalCurrencyConversionView;
import com.paypal.pyplcheckout.ui.navigation.interfaces.Identifiable;

public final class FragmentObserver implements Observer
{
    public final int kind;
    public final Identifiable target;

    public FragmentObserver(Identifiable target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Kinds 0, 1 and 2 each pick one handler. Any other kind, including a negative one, falls
        // to the default branch, so its target must be a PayPalCurrencyConversionView and its
        // value a Boolean. A target or value of the wrong type throws ClassCastException when a
        // value arrives, not at construction.
        switch(kind) {
            case 0:
                PYPLAddCardFragment.BMLKVLJ((PYPLAddCardFragment) target, (AddCardNavigation) value);
                break;
            case 1:
                PYPLNewShippingAddressReviewFragment.RLBMSWX((PYPLNewShippingAddressReviewFragment) target, (AddressReviewState) value);
                break;
            case 2:
                PayPalConversionRateInfoView.BMLKVLJ((PayPalConversionRateInfoView) target, (String) value);
                break;
            default:
                PayPalCurrencyConversionView.UTFUTKP((PayPalCurrencyConversionView) target, (Boolean) value);
                break;
        }
    }
}
