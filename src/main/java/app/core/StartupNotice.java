/*
 * Holds per-start notice state. The preference store is fetched once, in the constructor. shown
 * and disabled start false, and reporter starts null until it is set.
 */
package app.core;

import android.content.Context;

/**
 * The notice the Chinese engine shows once per session when the keyboard starts (see
 * LatinIME.onStartInputView): its context, the dialog host that shows it, and whether it was
 * shown or switched off.
 */
public final class StartupNotice {
    public final Context mContext;
    public final String tag = "StartupNotice";
    public final DialogHost dialogHost;
    public final NoticePreferences store;
    /** The session reporter set when the keyboard starts. */
    public Object reporter;
    public boolean shown;
    public boolean disabled;

    public StartupNotice(Context context, DialogHost dialogHost) {
        this.mContext = context;
        this.dialogHost = dialogHost;
        // The store is bound to whatever context the constructor receives.
        this.store = NoticePreferences.get(context);
    }
}
