/*
 * Converts an InputMethodSubtype into a java.util.Locale, preferring the language tag the platform
 * offers from Android N.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public final class SubtypeUtils {
    private SubtypeUtils() {
    }

    /** The subtype's locale: its language tag where there is one, else its "ll_CC" locale string. */
    @SuppressWarnings("deprecation")
    public static Locale localeOf(InputMethodSubtype subtype) {
        // getLanguageTag exists only from API level N, so older devices always fall back to the
        // locale string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(subtype.getLanguageTag())) {
            return Locale.forLanguageTag(subtype.getLanguageTag());
        }
        // The limit of 3 keeps any further underscores inside the variant: "en_US_POSIX" gives en,
        // US, POSIX, and "a_b_c_d" gives a, b, "c_d".
        String[] parts = subtype.getLocale().split("_", 3);
        if (parts.length == 1) {
            // "fr" gives Locale("fr"). An empty locale string also lands here, as Locale("").
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
