/*
 * Keeps one trail thread for the whole process, created lazily when Holder is first touched.
 * Messages posted to INSTANCE run on that thread, where handleMessage stores the newest trail.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** The gesture-trail thread: each new trail arrives as message 4 and is kept as the last one. */
public final class TrailHandler extends Handler {
    /**
     * Single-element arrays: the references are final, but any holder can change their values in
     * place.
     */
    public final float[] strokeParams = { 1f };
    public final float[] fadeParams = { 1f };
    public TrailData lastTrail;

    private TrailHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message other than 4 is ignored; obj must be a TrailData, or the cast throws.
        if (msg.what == 4) lastTrail = (TrailData) msg.obj;
    }

    public static final class Holder {
        public static final TrailHandler INSTANCE;
        static {
            // Class initialisation runs once and is thread-safe, so the thread starts only on the
            // first use of INSTANCE.
            HandlerThread thread = new HandlerThread("TrailHandler");
            thread.start();
            INSTANCE = new TrailHandler(thread);
        }
    }

    public static final class TrailData {
        public final BatchPointers pointers;
        public final float scale;
        public final float[] strokeParams;
        public final float[] fadeParams;

        public TrailData(BatchPointers pointers, float scale, float[] strokeParams, float[] fadeParams) {
            this.pointers = pointers;
            this.scale = scale;
            this.strokeParams = strokeParams;
            this.fadeParams = fadeParams;
        }
    }
}
