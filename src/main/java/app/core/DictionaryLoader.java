/*
 * Its call returns the data field as it stands at that moment, or null if nothing has been
 * assigned.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Callable;

/** Hands the dictionary bytes prepared at start-up to whoever waits on the future. */
public final class DictionaryLoader implements Callable<byte[]> {
    public Context context;
    public byte[] data;

    @Override
    public byte[] call() {
        return data;
    }
}
