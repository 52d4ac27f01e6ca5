/*
 * Starts a background HandlerThread and its Handler in the constructor, and tracks the sequence
 * number of the newest batch-input update. update and onUpdateBatchInput record a number only if
 * it is not older than the last one. cancel clears the messages waiting on the thread. resetState
 * forgets the last number.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs batch-input (gesture) updates off the main thread. */
public class InputLogicHandler {
    /** Installed once the thread has quit: takes updates and does nothing. */
    public static final InputLogicHandler NULL_HANDLER = new InputLogicHandler("InputLogicHandler.null");

    public final Handler handler;
    /**
     * Starting at -1 lets the first update through, since its number is 0 or more.
     */
    private int lastSequenceNumber = -1;

    public InputLogicHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Keeps the newest gesture update's sequence number; an older update is dropped. */
    public void onUpdateBatchInput(BatchPointers pointers, int sequenceNumber) {
        // An equal number is kept, so a repeat of the latest update still passes; e.g. after 5, 4
        // is dropped while 5 or 6 is accepted.
        if (sequenceNumber < lastSequenceNumber) return;
        lastSequenceNumber = sequenceNumber;
    }

    public void update(BatchPointers pointers, int sequenceNumber) {
        onUpdateBatchInput(pointers, sequenceNumber);
    }

    public void cancel() {
        // A null token removes every pending callback and message; the thread itself keeps
        // running.
        handler.removeCallbacksAndMessages(null);
    }

    public void resetState() {
        lastSequenceNumber = -1;
    }
}
