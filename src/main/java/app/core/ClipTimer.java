/*
 * A ten-second countdown with one-second ticks that does nothing on each tick. When it ends, it
 * hides the service's collapse view and clears the service's timer field so a new timer can be
 * started.
 */
package app.core;

import android.os.CountDownTimer;
import android.view.View;

import com.galtelio.TTSFlaotingService;

/** Hides the read-aloud buttons of the bubble some seconds after the clipboard changed. */
public class ClipTimer extends CountDownTimer {
    public final TTSFlaotingService service;

    public ClipTimer(TTSFlaotingService service) {
        super(10000, 1000);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        service.collapseView.setVisibility(View.GONE);
        service.clipTimer = null;
    }
}
