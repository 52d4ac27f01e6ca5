/*
 * Binds a receipt model to the page's text views and sends the action button to host.finish. Each
 * field is hidden when null or empty, so only the filled parts of a receipt appear.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.q9.qcodeinputmethod.qcodelatin.R;

/** The receipt page. */
public final class ReceiptView {
    public final View rootView;
    public final Context context;
    public final ReceiptPresenter.Host host;
    public ReceiptPresenter receiptPresenter;

    public ReceiptView(View rootView, Context context, ReceiptPresenter.Host host) {
        this.rootView = rootView;
        this.context = context;
        this.host = host;
        // Wired in the constructor, so the button works before any receipt is shown.
        rootView.findViewById(R.id.receipt_action_button).setOnClickListener(v -> goBack());
    }

    public void showReceipt(ReceiptModel model) {
        // type is not shown; only the five text fields are.
        setText(R.id.receipt_email, model.email);
        setText(R.id.receipt_name, model.name);
        setText(R.id.receipt_phone, model.phone);
        setText(R.id.receipt_product, model.productId);
        setText(R.id.receipt_data, model.data);
    }

    private void setText(int id, String text) {
        TextView view = rootView.findViewById(id);
        view.setText(text);
        // Visibility is recomputed on every call, so a field hidden once reappears when given
        // text.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void goBack() {
        host.finish();
    }
}
