/*
 * Writes into one shared ReceiptModel and hands it to the view, which shows each text field or
 * hides it when empty. model and view must be set before either show method runs.
 */
package app.core;

import android.content.Context;

/**
 * Fills the receipt model from the extras of the receipt screen and has the view show it.
 */
public final class ReceiptPresenter {
    public final Context context;
    public ReceiptView view;
    public Host host;
    public AppVariant appVariant;
    public PageHelper pageHelper;
    public AppSettings appSettings;
    public ReceiptModel model;

    /** The receipt screen. */
    public interface Host {
        void finish();
    }

    public ReceiptPresenter(Context context) {
        this.context = context;
    }

    /** A receipt for data sent to the given mail address. */
    public void showDataReceipt(String email, String data) {
        // Only type, email and data are set; name, phone and productId keep what an earlier
        // showReceipt left, and the view shows them if non-empty.
        model.type = 0;
        model.email = email;
        model.data = data;
        view.showReceipt(model);
    }

    /**
     * data is left as it was, so text from an earlier data receipt stays visible.
     */
    public void showReceipt(int type, String email, String name, String phone, String productId) {
        model.type = type;
        model.email = email;
        model.name = name;
        model.phone = phone;
        model.productId = productId;
        view.showReceipt(model);
    }
}
