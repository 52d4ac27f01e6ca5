package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs batch-input (gesture) updates off the main thread. */
public class InputLogicHandler {
    /** Installed once the thread has quit: takes updates and does nothing. */
    public static final InputLogicHandler NULL_HANDLER = new InputLogicHandler("InputLogicHandler.null");

    public final Handler handler;
    private int lastSequenceNumber = -1;
    private BatchPointers lastPointers;

    public InputLogicHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** A newer gesture update replaces the pending one. */
    public void onUpdateBatchInput(BatchPointers pointers, int sequenceNumber) {
        if (sequenceNumber < lastSequenceNumber) return;
        lastSequenceNumber = sequenceNumber;
        lastPointers = pointers;
    }

    public void update(BatchPointers pointers, int sequenceNumber) {
        onUpdateBatchInput(pointers, sequenceNumber);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        lastPointers = null;
    }

    public void resetState() {
        lastSequenceNumber = -1;
        lastPointers = null;
    }
}
