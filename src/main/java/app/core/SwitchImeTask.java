/*
 * Carries the arguments of one InputMethodManager.setInputMethodAndSubtype call and makes that
 * call on the AsyncTask background thread. The task has no result and no completion step, so
 * callers learn nothing of success or failure.
 */
package app.core;

import android.os.AsyncTask;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/** Switches to another input method and subtype off the main thread (before API 29). */
@SuppressWarnings("deprecation")
public final class SwitchImeTask extends AsyncTask<Void, Void, Void> {
    private final InputMethodManager manager;
    private final IBinder token;
    private final String id;
    private final InputMethodSubtype subtype;

    /**
     * The token must be the identifying token the system gave this input method, as
     * setInputMethodAndSubtype requires.
     */
    public SwitchImeTask(InputMethodManager manager, IBinder token, String id, InputMethodSubtype subtype) {
        this.manager = manager;
        this.token = token;
        this.id = id;
        this.subtype = subtype;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        manager.setInputMethodAndSubtype(token, id, subtype);
        return null;
    }
}
