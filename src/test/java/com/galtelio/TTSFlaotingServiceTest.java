/*
 * Starts the floating read-aloud service through Robolectric's service controller and drives it
 * from outside, using clipboard writes, configuration changes, button clicks and raw touch events
 * on its root view. start() builds a fresh service for each test, so no test depends on another's
 * state. Work the service posts runs only when the test idles the main looper. For that reason,
 * every step is followed by idle() or idleFor() before the check, and the service's timers are
 * advanced the same way.
 */
package com.galtelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.core.SpeechHelper;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The read-aloud bubble as Android starts it: shown on a clipboard change, speaks, removed by a drop. */
@RunWith(RobolectricTestRunner.class)
public class TTSFlaotingServiceTest {
    private TTSFlaotingService service;
    private ClipboardManager clipboard;

    @Before
    public void start() {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1, the order the system uses. The fields the tests read later, collapseView,
        // floatingWidgetView and screenSize, are expected to be set by then.
        service = Robolectric.buildService(TTSFlaotingService.class).create().startCommand(0, 1).get();
        // This is the application's clipboard, the one the service is expected to watch.
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void clipboardChangeShowsTheButtonsUntilTheTimerHidesThem() {
        assertEquals(View.GONE, service.collapseView.getVisibility());
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "hello"));
        // Idling runs whatever the clipboard change posted, before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, service.collapseView.getVisibility());

        // Advancing the looper clock by 11 s runs the delayed hide. The test fixes only that the
        // hide fires within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, service.collapseView.getVisibility());
    }

    @Test
    public void afterTheServiceIsDestroyedAClipboardChangeNoLongerReachesIt() {
        // onDestroy is called directly, so only the service's own teardown runs. A later clip
        // change must leave clipTimer null, meaning no listener reached the service and no timer
        // was armed.
        service.onDestroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.clipTimer);
    }

    @Test
    public void turnedToLandscapeTheBubbleOnTheLeftHalfSnapsLeft() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingWidgetView.getLayoutParams();
        params.x = 100; // of 320 px across in portrait
        // +land switches the qualifiers to landscape. The service is then told of the change by
        // hand, as the system would through onConfigurationChanged.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(service.getResources().getConfiguration());
        // The snap must settle within one second of looper time. x 100 lies left of the middle, so
        // the bubble ends at x 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, params.x);
    }

    @Test
    public void cantoneseButtonSpeaksTheClipboardTextInCantonese() {
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "早晨"));
        service.floatingWidgetView.findViewById(R.id.tts_cantones).performClick();
        TextToSpeech tts = SpeechHelper.getInstance().tts;
        // The engine's init callback is fired by hand with SUCCESS. The spoken text is read only
        // after that, so speaking is expected to wait for it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("早晨", shadowOf(tts).getLastSpokenText());
        // The Cantonese button speaks in the zh-HK locale.
        assertEquals(new Locale("zh", "HK"), shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void dropOnTheRemoveTargetStopsTheService() {
        View root = service.floatingWidgetView.findViewById(R.id.root_container);
        // A press at x 5, y 500 starts the drag. Idling runs what the press posted before the move
        // arrives.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Bottom centre of the screen, just above the margin: where the remove target shows.
        int x = service.screenSize.x / 2;
        int y = service.screenSize.y - service.getMarginPx() - 1;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        // An up at the same point as the move is the drop. After it, the service must call
        // stopSelf, which the shadow records.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
