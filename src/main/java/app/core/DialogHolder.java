/*
 * Holds a DialogHostView and its AlertDialog together as two final fields set once at
 * construction.
 */
package app.core;

import android.app.AlertDialog;

public final class DialogHolder {
    public final DialogHostView host;
    public final AlertDialog dialog;
    
    public DialogHolder(DialogHostView host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }
}
