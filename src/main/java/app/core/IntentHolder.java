/*
 * Wraps an Intent. The nested builder starts a VIEW-action intent with an empty options bundle
 * sized for three entries, and is always enabled.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

public final class IntentHolder {
    public final Intent intent;

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }

    public static final class ViewIntentBuilder {
        public final Intent viewIntent = new Intent("android.intent.action.VIEW");
        public final Bundle options = new Bundle(3);
        public final boolean enabled;

        public ViewIntentBuilder() {
            this.enabled = true;
        }
    }
}
