/*
 * Builds the buy screen from the q9_prefs_buy resource and creates one PaymentManager, set to the
 * STANDARD subscription type and reporting back to this fragment. That manager shares a
 * PurchaseHelper with the payment-method preference's click listener. Besides a click, a purchase
 * can start from a non-empty "pid" argument or from a launch URI whose "method" query parameter is
 * "paypal". In both cases the helper and manager are linked to each other before startPurchase
 * runs.
 */
package com.brirerel.settings;

import app.core.BaseSettingsFragment;
import app.core.PaymentManager;
import app.core.PaymentMethodClickListener;
import app.core.PurchaseHelper;
import app.core.SubscriptionType;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import androidx.preference.Preference;

import com.q9.qcodeinputmethod.qcodelatin.R;

public class BuySettingFragment extends BaseSettingsFragment
		implements PaymentManager.Listener
{
	public PaymentManager paymentManager;

	@Override
	public final void onCreatePreferences(String rootKey)
	{
		addPreferencesFromResource(R.xml.q9_prefs_buy);

		Preference paymentPreference = findPreference("app_payment_method");

		paymentManager = new PaymentManager(getActivity());
		paymentManager.listener = this;

		paymentManager.subscriptionType = SubscriptionType.STANDARD;

		PurchaseHelper purchaseHelper = new PurchaseHelper(getActivity());
		BaseBundle arguments = getArguments();
		// Starts empty so that a missing arguments bundle skips the immediate purchase. getString
		// can still return null when the key is absent, hence the null check below.
		String pid = "";

		if (arguments != null)
			pid = arguments.getString("pid");

		// A product id passed in the arguments starts the purchase right away
		if (pid != null && !pid.isEmpty())
		{
			purchaseHelper.paymentManager = paymentManager;
			paymentManager.purchaseHelper = purchaseHelper;
			// The field is static, so this product id is seen through the class rather than
			// through this manager alone.
			PaymentManager.productId = pid;
			paymentManager.startPurchase();
		}

		paymentPreference.setOnPreferenceClickListener(new PaymentMethodClickListener(this, purchaseHelper));

		// A launch URI with "method=paypal" resumes the purchase
		Intent intent = getActivity().getIntent();
		Uri uri = intent.getData();

		if (uri != null && uri.getQuery() != null)
		{
			// Any other method value, or none, ends onCreatePreferences here. This is the last
			// step, so nothing else is skipped.
			if (!"paypal".equals(uri.getQueryParameter("method")))
				return;

			purchaseHelper.paymentManager = paymentManager;
			paymentManager.purchaseHelper = purchaseHelper;
			paymentManager.startPurchase();
		}
	}
}
