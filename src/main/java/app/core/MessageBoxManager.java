/*
 * Holds only a mutable context, which other code sets and reads.
 */
package app.core;

import android.content.Context;

/** The engine's message-box holder: the context its dialogs are built in. */
public final class MessageBoxManager {
    public Context context;
}
