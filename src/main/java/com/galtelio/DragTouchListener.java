/*
 * Moves the floating bubble window with the finger and keeps the drag's start state in the
 * service's fields. Down records the window and touch origins and shows the remove target. Move
 * shifts the window by the finger's offset. Up either stops the service or hands the final x to
 * moveToEdge.
 */
package com.galtelio;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Drags the read-aloud bubble. While dragging, the remove target shows at the bottom centre of
 * the screen; releasing over it stops the service, releasing elsewhere snaps the bubble to the
 * nearest side.
 */
public class DragTouchListener implements View.OnTouchListener {
    public final TTSFlaotingService service;

    public DragTouchListener(TTSFlaotingService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TTSFlaotingService s = service;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) s.floatingWidgetView.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                s.initialX = params.x;
                s.initialY = params.y;
                // Raw screen coordinates are used because the window itself moves under the
                // finger, so positions relative to the view would drift.
                s.initialTouchX = (int) event.getRawX();
                s.initialTouchY = (int) event.getRawY();
                // The remove target is placed again on every press, at the bottom centre and
                // getMarginPx up, matching what isOverRemoveTarget tests.
                WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) s.removeWidgetView.getLayoutParams();
                removeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                removeParams.x = 0;
                removeParams.y = s.getMarginPx();
                s.windowManager.updateViewLayout(s.removeWidgetView, removeParams);
                s.removeWidgetView.setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a window at x 100 with the finger down at 300 and then at 350 gives x
                // 150.
                params.x = s.initialX + (int) event.getRawX() - s.initialTouchX;
                params.y = s.initialY + (int) event.getRawY() - s.initialTouchY;
                s.windowManager.updateViewLayout(s.floatingWidgetView, params);
                return true;
            case MotionEvent.ACTION_UP:
                // The hit test uses the release point and runs before the target is hidden.
                boolean remove = isOverRemoveTarget((int) event.getRawX(), (int) event.getRawY());
                s.removeWidgetView.setVisibility(View.GONE);
                if (remove) {
                    s.stopSelf();
                } else {
                    s.moveToEdge(params.x);
                }
                return true;
        }
        return false;
    }

    /** The remove image sits centred at the bottom, getMarginPx above the screen's edge. */
    public boolean isOverRemoveTarget(int x, int y) {
        int width = service.removeImage.getWidth();
        int height = service.removeImage.getHeight();
        // Example: a screen 1080 wide and an image 120 wide give left 480, so x from 480 to 599
        // hits.
        int left = (service.screenSize.x - width) / 2;
        int bottom = service.screenSize.y - service.getMarginPx();
        return x >= left && x < left + width && y >= bottom - height && y < bottom;
    }
}
