/*
 * Immutable value: the three fields are set once in the constructor and never change, and nothing
 * here checks them.
 */
package com.android.inputmethod.latin;

/** Where a dictionary file lies: a path, and an offset and length inside it. */
public final class AssetFileAddress {
    public final String filename;
    public final long offset;
    public final long length;

    public AssetFileAddress(String filename, long offset, long length) {
        this.filename = filename;
        this.offset = offset;
        this.length = length;
    }
}
