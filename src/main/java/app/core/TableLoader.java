/*
 * Passes CommitController's loaded table through, replacing a null result with an empty array so
 * callers never receive null.
 */
package app.core;

/** Hands InputProcessor the conversion table CommitController loads (empty when none loaded). */
public final class TableLoader {
    public byte[] loadTable() {
        byte[] table = CommitController.INSTANCE.load();
        return table != null ? table : new byte[0];
    }
}
