/*
 * Mutable fields a presenter fills and the view reads; showDataReceipt sets type 0.
 */
package app.core;

/** What the receipt shows. */
public final class ReceiptModel {
    public int type;
    public String email;
    public String name;
    public String phone;
    public String productId;
    public String data;
}
