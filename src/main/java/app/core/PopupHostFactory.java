/*
 * Wraps a context in a Host for showing a key popup; DEFAULT is one shared factory, and each
 * create call makes a new Host.
 */
package app.core;

import android.content.Context;

/** Makes the host a key popup is shown in: the service's context. */
public class PopupHostFactory {
    public static final PopupHostFactory DEFAULT = new PopupHostFactory();

    public Host create(Context context) {
        return new Host(context);
    }

    public static class Host {
        public final Context context;

        /**
         * Package-private, so Hosts from other packages come only through the factory.
         */
        Host(Context context) {
            this.context = context;
        }
    }
}
