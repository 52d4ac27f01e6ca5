package app.core;

import android.content.Context;
import android.content.res.Configuration;

/** Written from LatinIME's calls (issue 3). */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
