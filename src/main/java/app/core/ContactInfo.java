/*
 * Caches three resource strings in static fields, so the contact screen can read them without a
 * Context. load fills them on its first call and returns early after that unless force is set.
 * reset empties them and clears loaded, so the next load reads the resources again.
 */
package app.core;

import android.content.Context;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * The maker's contact details shown and used by the contact screen: mail address, phone number
 * and page link. Loaded once from resources; reset() makes the next load read them again.
 */
public final class ContactInfo {
    public static String email = "";
    public static String phone = "";
    public static String page = "";
    private static boolean loaded;

    private ContactInfo() {
    }

    public static void reset() {
        email = "";
        phone = "";
        page = "";
        loaded = false;
    }

    public static void load(Context context, boolean force) {
        if (loaded && !force) {
            return;
        }
        email = context.getString(R.string.q9_contact_email);
        phone = context.getString(R.string.q9_contact_tel);
        page = context.getString(R.string.q9_contact_page);
        // loaded is set only after all three strings are read, so a getString failure leaves it
        // false and the next load tries again.
        loaded = true;
    }
}
