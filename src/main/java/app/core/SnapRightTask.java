/*
 * A CountDownTimer that moves the floating view from startX toward endX. endX is recomputed from
 * the screen size and the view's current width on every tick and at the finish.
 */
package app.core;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.galtelio.TTSFlaotingService;

/** Slides the bubble from its x position to the right screen edge in half a second. */
public class SnapRightTask extends CountDownTimer {
    public final TTSFlaotingService service;
    public final int startX;

    public SnapRightTask(TTSFlaotingService service, int startX) {
        super(500, 5);
        this.service = service;
        this.startX = startX;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int endX = endX();
        // x moves linearly from startX to endX. With screenSize.x 1080 and width 80, endX is 1000;
        // startX 600 with 250 ms left gives 1000 + (-400 * 250 / 500) = 800.
        moveTo(endX + (int) ((startX - endX) * millisUntilFinished / 500));
    }

    @Override
    public void onFinish() {
        // The last tick may stop short, so the view is placed exactly at the edge.
        moveTo(endX());
    }

    /** The x at which the bubble's right side touches the screen's right edge. */
    public int endX() {
        return service.screenSize.x - service.floatingWidgetView.getWidth();
    }

    public void moveTo(int x) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingWidgetView.getLayoutParams();
        params.x = x;
        service.windowManager.updateViewLayout(service.floatingWidgetView, params);
    }
}
