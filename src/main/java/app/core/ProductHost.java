/*
 * Callback through which a presenter hands a receipt Bundle to the screen to open.
 */
package app.core;

import android.os.Bundle;

/** The screen that shows the products and opens the receipt after a purchase. */
public interface ProductHost {
    void openReceipt(Bundle extras);
}
