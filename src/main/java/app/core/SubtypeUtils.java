package app.core;

import android.view.inputmethod.InputMethodSubtype;
import java.util.Locale;

/** Written from LatinIME's calls (issue 3). */
public final class SubtypeUtils {
    private SubtypeUtils() {
    }

    public static Locale localeOf(InputMethodSubtype subtype) {
        String tag = subtype.getLanguageTag();
        if (tag != null && !tag.isEmpty()) return Locale.forLanguageTag(tag);
        String[] parts = subtype.getLocale().split("_", 3);
        return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }
}
