/*
 * Keeps the current dictionaries in one Group object that is replaced whole. resetDictionaries
 * builds and publishes a new group, the query methods each read one snapshot of it, and
 * closeDictionaries swaps in an empty group before closing the old one. The main dictionary is
 * always the shipped English list, and user history from TypingHistory is the only dictionary
 * added to. A latch lets tests wait for a load, and CloseTask wraps closeDictionaries as a
 * Runnable.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.util.Log;

import com.google.android.keyboard.decoder.Decoder;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.AdditionalDictionaries;
import app.core.ComposedData;
import app.core.SuggestionOptions;
import app.core.TypingHistory;

/** Loads the dictionaries for a locale and asks them for the words that complete a typed word. */
public class DictionaryFacilitator {
    /** Whether auto-correction applies: on for alphabet keyboards only (set by the keyboard controller). */
    public boolean autoCorrect;

    private static final String TAG = "DictionaryFacilitator";
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_USER_HISTORY = "history";
    public static final String TYPE_CONTACTS = "contacts";
    public static final String TYPE_USER = "user";
    /** The dictionary types, main first. */
    public static final String[] DICTIONARY_TYPES = { TYPE_MAIN, TYPE_USER_HISTORY, TYPE_CONTACTS, TYPE_USER };
    /**
     * Passed to each dictionary call, so a merged result can hold more than 18 entries.
     */
    private static final int MAX_RESULTS = 18;

    /** Told when the main dictionary becomes available or goes away. */
    public interface InitializationListener {
        default void onUpdateMainDictionaryAvailability(boolean available) {}
    }

    /** The dictionaries of one locale. */
    public static final class Group {
        public final Locale locale;
        public final String account;
        public final BinaryDictionary mainDictionary;
        public final boolean mainDictionaryAvailable;
        public final HashMap<String, ExpandableBinaryDictionary> subDictionaries = new HashMap<>();

        public Group(Locale locale, String account, BinaryDictionary mainDictionary) {
            this.locale = locale;
            this.account = account;
            this.mainDictionary = mainDictionary;
            this.mainDictionaryAvailable = mainDictionary != null;
        }
    }

    /**
     * Volatile, so a group published by one thread is seen whole by readers on another; readers
     * copy it to a local first, so one pass uses one group.
     */
    public volatile Group dictionaries = new Group(null, "", null);
    public Future<?> pendingLoad;
    /** The pending close of the dictionaries after input finished. */
    public ScheduledFuture<?> scheduledClose;
    /** Background executor the close runs on. */
    public final String executorName = "Keyboard";
    public AdditionalDictionaries additionalDictionaries;
    /**
     * Starts at zero, so a wait before any load returns at once; each load replaces it with a new
     * latch of one.
     */
    private CountDownLatch loading = new CountDownLatch(0);

    /** Loads the dictionaries for locale (main: the shipped word list; user history when asked). */
    public void resetDictionaries(Context context, Locale locale, boolean useContactsDictionary,
                                  boolean usePersonalizedDictionaries, boolean forceReloadMainDictionary,
                                  String account, String dictNamePrefix, InitializationListener listener) {
        Group old = dictionaries;
        // The same locale with a loaded main dictionary and no forced reload keeps the current
        // group; the listener is not called in that case, and a null locale never takes this exit.
        if (!forceReloadMainDictionary && old.mainDictionary != null && locale != null && locale.equals(old.locale)) {
            return;
        }
        loading = new CountDownLatch(1);
        BinaryDictionary main = null;
        // The English list is the only one shipped: the English layout of any subtype uses it.
        if (locale != null) {
            // Every non-null locale gets the English list under Locale.ENGLISH, so the group's
            // locale and its main dictionary's locale can differ; try-with-resources closes the
            // stream.
            try (InputStream in = context.getResources().openRawResource(R.raw.english_words)) {
                main = new BinaryDictionary(TYPE_MAIN, Locale.ENGLISH, Decoder.read(in));
            } catch (IOException e) {
                // On a read failure main stays null, the group is published without a main
                // dictionary, and the listener hears false.
                Log.e(TAG, "Cannot read the word list", e);
            }
        }
        Group group = new Group(locale, account, main);
        if (usePersonalizedDictionaries) {
            // History goes in before the group is published, so readers never see the group half
            // filled.
            group.subDictionaries.put(TYPE_USER_HISTORY, TypingHistory.get(locale));
        }
        dictionaries = group;
        loading.countDown();
        if (listener != null) {
            listener.onUpdateMainDictionaryAvailability(group.mainDictionaryAvailable);
        }
    }

    public void waitForLoadingDictionariesForTesting(long timeout, TimeUnit unit) throws InterruptedException {
        loading.await(timeout, unit);
    }

    /** Words that complete the typed word: main dictionary first, then the others, by score. */
    public SuggestionResults getSuggestionResults(ComposedData composedData, NgramContext ngramContext, Object keyboard,
                                                  SuggestionOptions options, int inputStyle) {
        SuggestionResults results = new SuggestionResults(ngramContext.isBeginningOfSentence());
        String typed = composedData.typedWord;
        Group group = dictionaries;
        if (group.mainDictionary != null) {
            results.addAll(group.mainDictionary.getSuggestions(typed, MAX_RESULTS));
        }
        for (ExpandableBinaryDictionary dict : group.subDictionaries.values()) {
            results.addAll(dict.getSuggestions(typed, MAX_RESULTS));
        }
        // Descending by score; the list sort is stable, so ties keep main-dictionary words ahead
        // of the others, and Integer.compare avoids the overflow a subtraction would hit with
        // Integer.MAX_VALUE scores.
        results.sort((a, b) -> Integer.compare(b.score, a.score));
        return results;
    }

    public boolean isValidWord(String word) {
        Group group = dictionaries;
        // A word is valid if any dictionary of the current group holds it; with nothing loaded,
        // every word is invalid.
        if (group.mainDictionary != null && group.mainDictionary.isValidWord(word)) return true;
        for (ExpandableBinaryDictionary dict : group.subDictionaries.values()) {
            if (dict.isValidWord(word)) return true;
        }
        return false;
    }

    /** Counts a committed word in the user history (if that dictionary is loaded). */
    public void addToUserHistory(String word) {
        ExpandableBinaryDictionary history = dictionaries.subDictionaries.get(TYPE_USER_HISTORY);
        // Null and empty words are ignored, and nothing is recorded when history is not in the
        // current group, e.g. after resetPersonalizedDictionaries or with personalization off.
        if (history != null && word != null && !word.isEmpty()) {
            history.addWord(word);
        }
    }

    /** Drops the personalized dictionaries. */
    public void resetPersonalizedDictionaries(Context context) {
        // Changes the current group's map in place instead of publishing a new group; the main
        // dictionary stays loaded.
        dictionaries.subDictionaries.remove(TYPE_USER_HISTORY);
        TypingHistory.clear();
    }

    public void closeDictionaries() {
        Group old = dictionaries;
        // The empty group goes in first, so later queries see no dictionaries instead of closed
        // ones; it also makes the next resetDictionaries reload, even for the same locale.
        dictionaries = new Group(null, "", null);
        if (old.mainDictionary != null) old.mainDictionary.close();
        for (ExpandableBinaryDictionary dict : old.subDictionaries.values()) {
            dict.close();
        }
    }

    /** Closes the dictionaries after input has finished for a while. */
    public static final class CloseTask implements Runnable {
        private final DictionaryFacilitator facilitator;

        public CloseTask(Context context, DictionaryFacilitator facilitator) {
            this.facilitator = facilitator;
        }

        @Override
        public void run() {
            facilitator.closeDictionaries();
        }
    }
}
