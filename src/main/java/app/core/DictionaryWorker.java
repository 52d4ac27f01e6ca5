/*
 * Acts as a Handler bound to its own background HandlerThread, created lazily through the Holder
 * class. The thread starts when Holder is first touched, and every message is handled in order on
 * that one thread. Task bundles one job's suggestions, composing start and length, facilitator,
 * provider and locale in final fields. dictionaryProvider and locale are public fields set from
 * outside.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.inputmethod.latin.DictionaryFacilitator;
import com.android.inputmethod.latin.SuggestedWords;

import java.util.Locale;

/** The background thread gesture results (message 5) are posted to. */
public final class DictionaryWorker extends Handler {
    public Object dictionaryProvider;
    public Locale locale;

    private DictionaryWorker(HandlerThread thread) {
        super(thread.getLooper());
    }

    public static final class Holder {
        public static final DictionaryWorker INSTANCE;
        static {
            HandlerThread thread = new HandlerThread("DictionaryWorker");
            // The thread must start before getLooper is called, because getLooper returns null for
            // a thread that is not alive.
            thread.start();
            INSTANCE = new DictionaryWorker(thread);
        }
    }

    public static final class Task {
        public final SuggestedWords suggestions;
        public final int composingStart;
        public final int composingLength;
        public final DictionaryFacilitator facilitator;
        public final Object provider;
        public final Locale locale;

        public Task(SuggestedWords suggestions, int composingStart, int composingLength,
                    DictionaryFacilitator facilitator, Object provider, Locale locale) {
            this.suggestions = suggestions;
            this.composingStart = composingStart;
            this.composingLength = composingLength;
            this.facilitator = facilitator;
            this.provider = provider;
            this.locale = locale;
        }
    }
}
