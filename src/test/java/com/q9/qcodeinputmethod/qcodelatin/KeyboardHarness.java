/*
 * Wraps one LatinIME instance for the tests. tap() touches a key's centre on whichever keyboard is
 * shown, press() sends a hardware key, clickToolbar() goes through the toolbar view, and text()
 * reads the attached EditText. The constructor runs the whole start in a fixed order and ends with
 * an idle, so a new harness is ready to type on. Methods that can post work idle the main looper
 * before returning, so callers see the settled result.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.galtelio.toolbar.IconSet;
import com.galtelio.toolbar.ToolbarTopView;

import app.core.ToolbarKey;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The keyboard service started as Android starts it: created, bound to a window, its input view
 * created and set, then an editor (a real EditText) attached through InputMethod.startInput.
 */
public final class KeyboardHarness {
    public final LatinIME ime;
    final View view;
    final EditText field;
    final InputConnection connection;

    public KeyboardHarness() {
        ime = Robolectric.buildService(LatinIME.class).create().get();
        // What the system does when it binds the keyboard: the window gets its token.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        view = ime.onCreateInputView();
        ime.setInputView(view);
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        // The connection comes from the EditText itself, so whatever the service commits lands in
        // field, where text() reads it.
        connection = field.onCreateInputConnection(editor);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, editor);
        ime.onStartInputView(editor, false);
        // Idling runs what the start posted, so callers find the service settled.
        idle();
    }

    /** The shown keyboard: a theme of its own colours builds the views anew at each start. */
    MainKeyboardView keys() {
        // The view is not kept in a field, so a tap after an input start reaches the rebuilt view.
        return ime.getKeyboardSwitcher().getMainKeyboardView();
    }

    /** Touches the key of this code on the shown keyboard, down then up. */
    void tap(int code) {
        Key key = keys().getKeyboard().getKey(code);
        long now = SystemClock.uptimeMillis();
        // The touch lands at the centre of the key's rect, so the key under it is the one with
        // this code.
        keys().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.rect.centerX(), key.rect.centerY(), 0));
        // The up comes 50 ms after the down at the same point, a short tap rather than a long
        // press.
        keys().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, key.rect.centerX(), key.rect.centerY(), 0));
        idle();
    }

    /** Presses a hardware key with these modifiers, as the system hands it to the service. */
    boolean press(int keyCode, int meta) {
        long now = SystemClock.uptimeMillis();
        // Only the down is sent, and the answer is whether the service handled it.
        return ime.onKeyDown(keyCode, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
    }

    /** Taps a toolbar item as its icon's click does. */
    void clickToolbar(ToolbarKey.Action action) {
        ToolbarTopView toolbar = view.findViewById(R.id.toolbar_bar);
        // An Icon built from the action's id stands in for the clicked icon, so the toolbar's own
        // click handling runs without a touch.
        toolbar.onIconClick(new IconSet.Icon(IconSet.idOf(action)));
        idle();
    }

    String text() {
        return field.getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
