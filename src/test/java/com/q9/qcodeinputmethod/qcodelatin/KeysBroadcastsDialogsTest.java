/*
 * Drives the started service with hardware hotkeys, intents and a posted server notice, and checks
 * what shows outside the keys: the clipboard contents, whether the input view is shown, and
 * whether a dialog opens and closes. For the hide test, the service's privileged-operations
 * channel is replaced by a reflective proxy. The proxy answers the hide request by hiding the
 * window itself, which is what lets the broadcast's effect be seen.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

import androidx.appcompat.app.AlertDialog;

import app.core.MessageChannels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Hardware hotkeys, the service's broadcasts and a server notice in the keyboard window. */
@RunWith(RobolectricTestRunner.class)
public class KeysBroadcastsDialogsTest {
    @Test
    public void ctrlAThenCtrlCCopiesTheEditorsText() {
        KeyboardHarness keyboard = new KeyboardHarness();
        // The text is committed straight through the harness's input connection, so it is in the
        // editor before either hotkey runs.
        keyboard.connection.commitText("typed text", 1);
        // press reports whether the key was handled; both the CTRL and left-CTRL meta bits are
        // set, as a left Control key reports them.
        assertTrue(keyboard.press(KeyEvent.KEYCODE_A, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
        assertTrue(keyboard.press(KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("typed text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hideBroadcastHidesTheWindowAndAnotherActionOnlyLogs() throws Exception {
        KeyboardHarness keyboard = new KeyboardHarness();
        // The proxy must be in place before any hide request, or requestHideSelf would reach
        // nothing that hides the window.
        playTheSystemsHide(keyboard.ime);
        keyboard.ime.showWindow(true);
        assertTrue(keyboard.ime.isInputViewShown());
        LatinIME.HideInputReceiver receiver = new LatinIME.HideInputReceiver(keyboard.ime);
        // An intent with any other action must leave the window shown.
        receiver.onReceive(keyboard.ime, new Intent("other.ACTION"));
        assertTrue(keyboard.ime.isInputViewShown());
        // The receiver takes this action only from a sender holding the app's HIDE_SOFT_INPUT permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT");
        // The broadcast goes through the application to its registered receivers; idle lets
        // delivery and the hide run before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT"));
        KeyboardHarness.idle();
        assertFalse(keyboard.ime.isInputViewShown());
    }

    /** The system's side of requestHideSelf: it hides the keyboard's window. */
    @SuppressWarnings("unchecked")
    private static void playTheSystemsHide(LatinIME ime) throws Exception {
        // The interface is an internal platform type, so it is loaded by name and implemented with
        // a dynamic Proxy.
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object system = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] {ops}, (proxy, method, args) -> {
            // Only hideMySoftInput is answered; every other call returns null. Its fourth argument
            // is the future the caller waits on, so it is completed to let the request end.
            if (method.getName().equals("hideMySoftInput")) {
                ime.hideWindow();
                ((CompletableFuture<Object>) args[3]).complete(null);
            }
            return null;
        });
        // mPrivOps is the service's holder for the operations object; calling its set method with
        // the proxy makes the service's own calls land here.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set", ClassParameter.from(ops, system));
    }

    @Test
    public void aServerNoticeOpensItsDialogAndItsButtonClosesIt() {
        KeyboardHarness keyboard = new KeyboardHarness();
        // The notice is JSON with a title, a message and a non-blocking flag; it waits in
        // MessageChannels until the keyboard starts for a field.
        MessageChannels.postNotice("{\"title\":\"Notice\",\"message\":\"Server says hello\",\"blocking\":false}");
        // The notice shows when the keyboard, already on screen, starts for a field.
        keyboard.ime.onStartInputView(keyboard.ime.getCurrentInputEditorInfo(), false);
        KeyboardHarness.idle();
        // getLatestDialog returns the last dialog shown in the test, which must be the notice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardHarness.idle();
        assertFalse(dialog.isShowing());
    }
}
