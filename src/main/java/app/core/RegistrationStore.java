/*
 * Mutable holder of a context, a namespace and two key names. open just constructs a new instance
 * on each call, and the setters only assign, so nothing is read or stored until other code uses
 * these values.
 */
package app.core;

import android.content.Context;

/**
 * Where registration data is kept (callers of the receipt also name it PrefStore, opened by
 * PrefStores.open): a namespace and the keys of user name and password.
 */
public final class RegistrationStore {
    public final Context context;
    public String namespace;
    public String usernameKey;
    public String passwordKey;

    public RegistrationStore(Context context) {
        this.context = context;
    }

    public static RegistrationStore open(Context context) {
        return new RegistrationStore(context);
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Both keys are set together; changing one means passing the other again.
     */
    public void setKeys(String usernameKey, String passwordKey) {
        this.usernameKey = usernameKey;
        this.passwordKey = passwordKey;
    }
}
