/*
 * Opens ProductActivity with a JSON products extra whose first product type is filled in by
 * String.format. Buy is pressed with BillingService's paid flag off or on, and a paid purchase is
 * followed into ReceiptActivity. The paid flag is static and shared across tests, so unpay clears
 * it after each one. The receipt must show the product id and save one non-empty JPEG into the
 * app's external files directory from its print-screen item.
 */
package com.galtelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.core.BillingService;

import com.q9.qcodeinputmethod.qcodelatin.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The product page from its "products" extra, Buy against the billing stand-in, the receipt. */
@RunWith(RobolectricTestRunner.class)
public class ProductReceiptTest {
    /**
     * %s is the first product's type; the second entry is a Subscription, yet with Normal first
     * the note stays hidden, so the note follows the selected product only.
     */
    private static final String PRODUCTS = "{\"title\":\"Q9\",\"description\":\"Full version\",\"products\":["
            + "{\"id\":\"q9_full\",\"name\":\"Full\",\"price\":\"$5\",\"type\":\"%s\"},"
            + "{\"id\":\"q9_year\",\"name\":\"Year\",\"price\":\"$2\",\"type\":\"Subscription\"}]}";

    @After
    public void unpay() {
        // Runs even when a test fails, so a paid state never carries into the next test.
        BillingService.setPaid("q9_full", false);
    }

    private ProductActivity openProducts(String firstType) {
        Intent intent = new Intent().putExtra("products", String.format(PRODUCTS, firstType));
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    @Test
    public void productPageSelectsTheFirstProductAndBuyShowsUnpaid() {
        ProductActivity activity = openProducts("Normal");
        RadioGroup list = activity.findViewById(R.id.product_list);
        assertEquals(2, list.getChildCount());
        // The first radio button is checked on open, so Buy has a product without any tap.
        assertTrue(((RadioButton) list.getChildAt(0)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.product_subscription_note).getVisibility());

        activity.findViewById(R.id.product_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.purchase_unpaid),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anyTypeButNormalShowsTheSubscriptionNote() {
        // Lowercase normal counts as another type, so the comparison with Normal is case
        // sensitive.
        ProductActivity activity = openProducts("normal");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_subscription_note).getVisibility());
    }

    @Test
    public void paidPurchaseOpensTheReceiptWhichSavesItselfAsJpeg() {
        BillingService.setPaid("q9_full", true);
        ProductActivity products = openProducts("Normal");
        // The paid path needs no idle: the receipt is started and the page finishes within the
        // click.
        products.findViewById(R.id.product_buy_button).performClick();

        Intent next = shadowOf(products).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(products.isFinishing());

        // The intent that was started is passed to a new ReceiptActivity, so it shows the extras
        // the product page sent.
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, next).setup().get();
        assertEquals("q9_full", ((TextView) receipt.findViewById(R.id.receipt_product)).getText().toString());

        shadowOf(receipt).clickMenuItem(R.id.action_print_screen);
        // Lists only .jpg names, so exactly one means the menu item saved a single image.
        File[] saved = receipt.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
