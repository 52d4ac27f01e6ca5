/*
 * Keeps a floating overlay that reads clipboard text aloud. onCreate registers as a clipboard
 * listener and adds a hidden remove view and the floating widget through OverlayHelper. It places
 * the widget at x 0, y 100 and hooks the close and three language buttons to onClick and a
 * DragTouchListener to the root container. Each clipboard change shows the collapsed view and
 * restarts the ClipTimer. A language button speaks the first clip item through SpeechHelper. On
 * rotation the service re-reads the screen size and pulls the widget back on screen, snapping it
 * sideways through moveToEdge. onDestroy removes the listener, the timer and both views.
 */
package com.galtelio;

import app.core.ClipTimer;
import app.core.SnapLeftTask;
import app.core.SnapRightTask;
import app.core.OverlayHelper;
import app.core.SpeechHelper;
import com.q9.qcodeinputmethod.qcodelatin.R;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Locale;

public class TTSFlaotingService extends Service implements View.OnClickListener, ClipboardManager.OnPrimaryClipChangedListener {
  /**
   * Filled in onCreate and refreshed on every configuration change. moveToEdge compares against
   * half its width.
   */
  public final Point screenSize = new Point();

  public View floatingWidgetView, collapseView, expandedContainer, removeWidgetView;
  public ImageView removeImage;
  public int initialX, initialY, initialTouchX, initialTouchY;
  /**
   * At most one timer is pending. Each clip change cancels the old one before starting another,
   * and onDestroy cancels the last.
   */
  public ClipTimer clipTimer = null;
  public OverlayHelper dragHelper;
  public WindowManager windowManager;
  public ClipboardManager clipboardManager;

  @Override
  public final void onPrimaryClipChanged() {
    // Cancelling first means repeated copies restart the countdown instead of stacking timers.
    if (this.clipTimer != null) {
      this.clipTimer.cancel();
      this.clipTimer = null;
    }


    this.clipboardManager.getPrimaryClip();

    // Hidden in onCreate and shown on every clip change.
    this.collapseView.setVisibility(View.VISIBLE);

    this.clipTimer = new ClipTimer(this);
    this.clipTimer.start();
  }

  /**
   * Converts 25 dp to pixels, rounded up. For example, a density of 2.75 gives ceil(68.75) = 69.
   */
  public final int getMarginPx() {
    // 跟螢幕邊界有個 25 dp 間隔

    return (int) Math.ceil(25 * this.getApplicationContext().getResources().getDisplayMetrics().density);
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    // 該方法作用： 在裝置旋轉時呼叫，重新取得螢幕大小並把懸浮窗拉回螢幕範圍內
    super.onConfigurationChanged(newConfig);

    // Refreshed first so that every comparison below uses the rotated dimensions.
    windowManager.getDefaultDisplay().getSize(screenSize);

    WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.floatingWidgetView.getLayoutParams();

    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

      // Only a widget left beyond the new width moves. Passing screenSize.x, which is more than
      // half the width, always snaps it right.
      if (params.x > this.screenSize.x) {
        this.moveToEdge(this.screenSize.x);
      }
    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


      // Example: height 1080, widget 200, margin 69, y 900 gives 1169 > 1080, so y becomes 1080 -
      // 269 = 811.
      boolean hasOverslop = params.y + this.floatingWidgetView.getHeight() + this.getMarginPx() > this.screenSize.y;

      if (hasOverslop) {

        params.y = screenSize.y - (floatingWidgetView.getHeight() + this.getMarginPx());
        windowManager.updateViewLayout(floatingWidgetView, params);
      }
      // A widget at 0 (the left edge) or at or past the width stays put. Anything in between snaps
      // to the nearer side.
      if (params.x == 0 || params.x >= this.screenSize.x) {

      } else {
        this.moveToEdge(params.x);

      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // onCreate's clipboard listener goes with the service, and so does a pending clip timer.
    clipboardManager.removePrimaryClipChangedListener(this);
    // clipTimer is still null if the clipboard never changed.
    if (clipTimer != null)
      clipTimer.cancel();
    if (floatingWidgetView != null)
      windowManager.removeView(floatingWidgetView);

    if (removeWidgetView != null)
      windowManager.removeView(removeWidgetView);
  }  @Override
  public final IBinder onBind(Intent intent) {
    return null; // No binding provided
  }

  @Override
  public final void onCreate() {
    super.onCreate();

    // 取得WindowManager服務
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    dragHelper = new OverlayHelper(windowManager);
    // The initial size, used until the first configuration change.
    windowManager.getDefaultDisplay().getSize(this.screenSize);

    {
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

      clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

      // 加上監聽剪貼簿物件
      clipboardManager.addPrimaryClipChangedListener(this);

      // The remove view is added hidden.
      removeWidgetView = inflater.inflate(R.layout.remove_floating_widget_layout, null);
      removeWidgetView.setVisibility(View.GONE);
      removeImage = removeWidgetView.findViewById(R.id.remove_img);
      dragHelper.addView(removeWidgetView);

      floatingWidgetView = inflater.inflate(R.layout.floating_widget_layout, null);
      dragHelper.addView(floatingWidgetView);

      {
        // 懸浮窗的起始位置
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatingWidgetView.getLayoutParams();
        params.x = 0;
        params.y = 100;
        dragHelper.windowManager.updateViewLayout(floatingWidgetView, params);
      }
      this.collapseView = floatingWidgetView.findViewById(R.id.collapse_view);
      this.collapseView.setVisibility(View.GONE);

      this.expandedContainer = floatingWidgetView.findViewById(R.id.expanded_container);
      floatingWidgetView.findViewById(R.id.close_expanded_view).setOnClickListener(this);

      floatingWidgetView.findViewById(R.id.tts_cantones).setOnClickListener(this);
      floatingWidgetView.findViewById(R.id.tts_chinese).setOnClickListener(this);
      floatingWidgetView.findViewById(R.id.tts_english).setOnClickListener(this);

      floatingWidgetView.findViewById(R.id.root_container).setOnTouchListener(new DragTouchListener(this));
    }



  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();

    // 按下關閉懸浮鈕
    if (id == R.id.close_expanded_view) {

      this.expandedContainer.setVisibility(View.GONE);

    } else if (id == R.id.tts_cantones) {
      ClipData clip = this.clipboardManager.getPrimaryClip();

      // Only the first clip item is used. A clip whose item has no text is ignored.
      if (clip != null && clip.getItemAt(0).getText() != null) {
        // init runs before every getInstance, so the first tap also sets up the speech helper.
        SpeechHelper.init(this);
        SpeechHelper tts = SpeechHelper.getInstance();
        // zh-HK is used for the Cantonese button.
        tts.setLanguage(new Locale("zh", "HK"));
        tts.speak(clip.getItemAt(0).getText().toString());

      }

    } else if (id == R.id.tts_chinese) {
      ClipData clip = this.clipboardManager.getPrimaryClip();

      if (clip != null && clip.getItemAt(0).getText() != null) {
        SpeechHelper.init(this);
        SpeechHelper tts = SpeechHelper.getInstance();
        tts.setLanguage(Locale.TAIWAN);
        tts.speak(clip.getItemAt(0).getText().toString());

      }

    } else if (id == R.id.tts_english) {
      ClipData clip = this.clipboardManager.getPrimaryClip();

      if (clip != null && clip.getItemAt(0).getText() != null) {
        SpeechHelper.init(this);
        SpeechHelper tts = SpeechHelper.getInstance();
        tts.setLanguage(Locale.ENGLISH);
        tts.speak(clip.getItemAt(0).getText().toString());

      }
    }
  }  public final void moveToEdge(int xPosition) {
    // 位於螢幕左半邊就往左移，否則往右移
    if (xPosition <= (this.screenSize.x / 2)) {
      // Example: with a width of 1080, x 540 snaps left because 540 <= 540, while x 541 snaps
      // right.
      new SnapLeftTask(this, xPosition).start();
    } else {
      new SnapRightTask(this, xPosition).start();
    }
  }
}
