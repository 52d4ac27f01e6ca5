/*
 * A CountDownTimer that writes a shrinking x into the floating view's window layout params on
 * every tick.
 */
package app.core;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.galtelio.TTSFlaotingService;

/** Slides the bubble from its x position to the left screen edge in half a second. */
public class SnapLeftTask extends CountDownTimer {
    public final TTSFlaotingService service;
    public final int startX;

    public SnapLeftTask(TTSFlaotingService service, int startX) {
        // 500 ms in all, with a tick about every 5 ms.
        super(500, 5);
        this.service = service;
        this.startX = startX;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // x falls linearly with the time left: startX 300 with 250 ms left gives 300 * 250 / 500 =
        // 150.
        moveTo((int) (startX * millisUntilFinished / 500));
    }

    @Override
    public void onFinish() {
        // The last tick may stop short of 0, so the end position is set exactly here.
        moveTo(0);
    }

    public void moveTo(int x) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingWidgetView.getLayoutParams();
        params.x = x;
        service.windowManager.updateViewLayout(service.floatingWidgetView, params);
    }
}
