/*
 * Logs the input method service's dump for one dictionary on request. A broadcast with the
 * expected action and a dictName extra makes onReceive call the service's dump with that name as
 * the only argument. The text is captured in memory and then written to the log.
 */
package com.brirerel.inputmethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug aid: on the DICT_DUMP broadcast (extra "dictName") writes the service's dump, which lists
 * the dictionaries in use, to the log.
 */
public final class DictionaryDumpBroadcastReceiver extends BroadcastReceiver {
    public static final String DICTIONARY_DUMP_INTENT_ACTION = "com.galtelio.inputmethod.test.DICT_DUMP";
    private static final String TAG = "DictDumpReceiver";

    private final LatinIME ime;

    public DictionaryDumpBroadcastReceiver(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!DICTIONARY_DUMP_INTENT_ACTION.equals(intent.getAction())) return;
        String dictName = intent.getStringExtra("dictName");
        if (dictName == null) {
            Log.e(TAG, "Received dictionary dump intent action but the dictionary name is not set.");
            return;
        }
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        ime.dump(new FileDescriptor(), writer, new String[]{dictName});
        // Flushed so that everything the dump printed is in out before it is logged.
        writer.flush();
        Log.i(TAG, "Dump for " + dictName + ":\n" + out);
    }
}
