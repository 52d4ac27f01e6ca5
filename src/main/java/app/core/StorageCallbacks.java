/*
 * Implemented by whatever receives the table parser's callbacks; the parser decides the call
 * order.
 */
package app.core;

/** What the engine's table parser calls back: storing the learning data, text and string input. */
public interface StorageCallbacks {
    void saveDynaData(byte[] data);

    void onTextChanged(String text, String str2);

    void onStringInput(String string);
}
