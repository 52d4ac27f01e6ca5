package app.core;

import android.content.Context;
import android.view.ContextThemeWrapper;
import com.google.android.material.R;

/** Written from LatinIME's calls (issue 3). */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static Context wrap(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert);
    }

    public static Context wrapContext(Context context) {
        return wrap(context);
    }

    public static Context themedContext(Context context) {
        return wrap(context);
    }
}
