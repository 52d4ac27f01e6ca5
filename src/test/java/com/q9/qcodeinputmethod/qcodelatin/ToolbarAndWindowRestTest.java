/*
 * Covers the rest of the started service: toolbar items that open dialogs or change the keyboard's
 * geometry, app and system broadcasts, a secure setting it watches, and dialogs it opens from
 * code. shownDialog checks that the latest dialog is showing and uses the keyboard view's window
 * token, so it sits in the keyboard's window. Fields with no getter, such as the key sender's
 * context and sound flag, are read through reflection.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.BaseToolbarViewModel;
import app.core.ConfigSetting;
import app.core.KeyEventSender;
import app.core.KeyboardGeometry;
import app.core.MessageChannels;
import app.core.MessageRecord;
import app.core.ToolbarKey;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The toolbar's other items, the service's broadcasts and its dialogs, on the started service. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarAndWindowRestTest {
    private static Application app() {
        // Cast so shadowOf gives the application shadow, which records started activities and
        // granted permissions.
        return (Application) RuntimeEnvironment.getApplication();
    }

    private static AlertDialog shownDialog(KeyboardHarness k) {
        // The cast fails if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In the keyboard's window: the dialog borrows the keyboard view's token.
        assertSame(k.keys().getWindowToken(), dialog.getWindow().getAttributes().token);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        // The click runs the button's listener; idle then lets the dismissal and any activity
        // start settle before the caller checks.
        dialog.getButton(button).performClick();
        KeyboardHarness.idle();
    }

    @Test
    public void voiceItemOpensItsDialogNotingAMissingRecogniserAndItsSettingsButtonOpensVoiceSettings() {
        KeyboardHarness k = new KeyboardHarness();
        k.clickToolbar(ToolbarKey.Action.OLD_VOICE);
        AlertDialog dialog = shownDialog(k);
        String note = k.ime.getString(R.string.voice_non_support_google);
        // The message must end with the missing-recogniser note, whatever text comes before it.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(note));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The positive button starts the system voice input settings screen.
        assertEquals(Settings.ACTION_VOICE_INPUT_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        // With a recogniser installed the note is left out.
        IntentFilter recogniser = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recogniser.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName activity = new ComponentName("org.example.speech", "org.example.speech.Recognise");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, recogniser);
        // A second click opens a new dialog, whose message now lacks the note.
        k.clickToolbar(ToolbarKey.Action.OLD_VOICE);
        dialog = shownDialog(k);
        assertFalse(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(note));
    }

    @Test
    public void adjustItemsSetTheLayoutModeAndFloatingTogglesBackToNormal() {
        KeyboardHarness k = new KeyboardHarness();
        // The geometry belongs to the keyboard switcher and is read after each click to see the
        // current mode.
        KeyboardGeometry geometry = k.ime.getKeyboardSwitcher().keyboardGeometry;
        k.clickToolbar(ToolbarKey.Action.ADJUST_KBD_SPLIT);
        assertTrue(geometry.isSplit());
        k.clickToolbar(ToolbarKey.Action.ADJUST_KBD_FLOATING);
        assertTrue(geometry.isFloating());
        k.clickToolbar(ToolbarKey.Action.ADJUST_KBD_FLOATING); // leaving floating: NORMAL when no mode was kept
        assertTrue(geometry.isDocked());
        // Split again, then one-hand: the mode goes back to docked whatever it was before.
        k.clickToolbar(ToolbarKey.Action.ADJUST_KBD_SPLIT);
        k.clickToolbar(ToolbarKey.Action.ADJUST_KBD_SINGLE_HAND); // one-hand resets the geometry
        assertTrue(geometry.isDocked());
    }

    @Test
    public void switchItemBringsTheCodeKeyboardBackFromEnglish() throws Exception {
        KeyboardHarness k = new KeyboardHarness();
        k.tap(-31);
        assertEquals(0, k.keys().getKeyboard().keyboardId.elementId);
        k.clickToolbar(ToolbarKey.Action.Q9IMESWITCH);
        // Polls up to 50 times at 20 ms, about one second, until the code keyboard's id 27 is
        // shown.
        for (int i = 0; i < 50 && k.keys().getKeyboard().keyboardId.elementId != 27; i++) {
            Thread.sleep(20); // the item's model hops through an IO coroutine to the main thread
            KeyboardHarness.idle();
        }
        assertEquals(27, k.keys().getKeyboard().keyboardId.elementId);
    }

    @Test
    public void aToolbarReplacedByTheEditPanelNoLongerFollowsTheKeyboard() throws Exception {
        KeyboardHarness k = new KeyboardHarness();
        // The text editor is the toolbar's model; its switch code is -22 while the code keyboard
        // is shown.
        BaseToolbarViewModel toolbar = (BaseToolbarViewModel) k.ime.getTextEditor();
        assertEquals(-22, toolbar.getSwitchImeCode()); // on the code keyboard
        // Mode 1 puts the edit panel in place of the toolbar; the ConfigSetting set next would
        // change the switch code on a toolbar that still followed the keyboard.
        k.ime.selectToolbarMode(1);
        toolbar.getConfigSetting().setValue(new ConfigSetting(false)); // as the English keyboard sets it
        Thread.sleep(500); // the collector reads it on an IO thread
        // After the wait the code is still -22, so the replaced toolbar took no notice of the
        // change.
        assertEquals(-22, toolbar.getSwitchImeCode());
    }

    @Test
    public void dictionaryBroadcastsReloadOrDumpAndTheRingerModeSilencesKeyClicks() {
        KeyboardHarness k = new KeyboardHarness();
        // The dictionaries object is kept by reference, so a reload shows as a different object
        // under assertSame and assertNotSame.
        Object before = k.ime.getDictionaryFacilitator().dictionaries;
        // A removal with EXTRA_REPLACING true marks a package that is being updated; the service
        // keeps its dictionaries.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.dict"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        KeyboardHarness.idle();
        assertSame(before, k.ime.getDictionaryFacilitator().dictionaries); // a replaced pack comes back: no reload
        // The new-dictionary action makes the service reload, so the dictionaries object is
        // replaced.
        app().sendBroadcast(new Intent("com.galtelio.dictionarypack.qcode.newdict"));
        KeyboardHarness.idle();
        assertNotSame(before, k.ime.getDictionaryFacilitator().dictionaries);

        // The dictName extra names the dictionary to dump; the receiver logs under its own tag,
        // and its first entry must hold the facilitator's settings.
        app().sendBroadcast(new Intent("com.galtelio.inputmethod.test.DICT_DUMP").putExtra("dictName", "main"));
        KeyboardHarness.idle();
        assertTrue(ShadowLog.getLogsForTag("DictDumpReceiver").get(0).msg.contains("Dictionary facilitator settings"));

        KeyEventSender sender = KeyEventSender.getInstance(k.ime);
        // The ringer mode is set through the AudioManager of the sender's own context, the one it
        // reads from.
        Context senders = ReflectionHelpers.getField(sender, "context");
        ((AudioManager) senders.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The change broadcast makes the sender read the mode again; in silent mode soundOn turns
        // false.
        app().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        KeyboardHarness.idle();
        assertFalse(ReflectionHelpers.<Boolean>getField(sender, "soundOn"));
    }

    @Test
    public void theHardKeyboardSettingIsFollowedWhenItChanges() {
        KeyboardHarness k = new KeyboardHarness();
        LatinIME.HardKeyboardSettingsObserver observer = k.ime.getSettingsObserver();
        // The observer follows show_ime_with_hard_keyboard, which starts off.
        assertFalse(LatinIME.HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(observer));
        // Writing the secure setting through the content resolver notifies the observer; idle
        // delivers the change.
        Settings.Secure.putInt(app().getContentResolver(), "show_ime_with_hard_keyboard", 1);
        KeyboardHarness.idle();
        assertTrue(LatinIME.HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(observer));
    }

    @Test
    public void updateAndEndOfSupportDialogsOpenInTheKeyboardWindowAndTheirButtonsAct() {
        KeyboardHarness k = new KeyboardHarness();
        // The update dialog gets no store link; with no store app installed, its positive button
        // opens the update web page.
        k.ime.showUpdateDialog(null, "2.0");
        AlertDialog update = shownDialog(k);
        press(update, DialogInterface.BUTTON_POSITIVE);
        // No store app here: the update opens the web page.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent views the update_web_url string resource.
        assertEquals(k.ime.getString(R.string.update_web_url), started.getDataString());
        assertFalse(update.isShowing());

        k.ime.showEndOfSupportDialog();
        // End of support takes the soft keys away as a hardware keyboard does (-31 loads nothing then).
        assertTrue(k.ime.getKeyboardSwitcher().isHardwareKeyboardDetected());
        k.ime.getKeyboardSwitcher().setHardwareKeyboardDetected(false); // the switcher outlives this service
        AlertDialog end = shownDialog(k);
        // The negative button only closes the dialog: nothing is started after it.
        press(end, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(end.isShowing());
        // null means no activity started since the update page was read.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aServerMessageShowsOnTheNextKeyAndOnceSeenNoMore() throws Exception {
        KeyboardHarness k = new KeyboardHarness();
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE"); // the engine takes table keys
        // The message is posted before any key, so the fetch started by the first key finds it.
        MessageChannels.postMessage(new MessageRecord("m1", "Server message"));
        k.tap('1'); // the first key starts the fetch
        // messageThread runs the fetch the first key started; joining it for up to 2000 ms makes
        // the message ready before the second key.
        app.core.DialogController.INSTANCE.messageThread.join(2000);
        // The second key shows the fetched message in the keyboard window.
        k.tap('1');
        AlertDialog dialog = shownDialog(k);
        assertEquals("Server message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        k.tap('1');
        // Once the message is dismissed, another key opens nothing new, so the latest dialog is
        // still the same object.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
