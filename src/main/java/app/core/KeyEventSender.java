/*
 * A lazily made singleton takes its Context from getInstance or from the first attached view.
 * attachView and onRingerModeChanged cache the AudioManager and whether the ringer is in normal
 * mode, and sendKey reads that cache. soundOn starts false, so no click plays until the ringer
 * mode has been read at least once.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Key-press feedback: a haptic tap on the keyboard view and, while the ringer is in normal mode,
 * the key click for the key's kind. One instance per process.
 */
public final class KeyEventSender {
    private static KeyEventSender instance;

    private Context context;
    private View view;
    private AudioManager audioManager;
    private boolean soundOn;

    private KeyEventSender(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class; later calls keep the first context and only fill it in if it was
     * null.
     */
    public static synchronized KeyEventSender getInstance(Context context) {
        if (instance == null) {
            instance = new KeyEventSender(context);
        } else if (instance.context == null) {
            instance.context = context;
        }
        return instance;
    }

    public void attachView(View view) {
        this.view = view;
        if (view != null && context == null) {
            context = view.getContext();
        }
        // Reads the ringer mode again on every attach, so soundOn is current when keys start
        // arriving.
        onRingerModeChanged();
    }

    /** Reads the ringer mode again (the ringer-mode receiver calls this). */
    public void onRingerModeChanged() {
        // With no context yet, soundOn keeps its old value.
        if (context == null) return;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        soundOn = audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void sendKey(int code) {
        if (view != null) {
            // The haptic tap comes before the sound check, so it happens even in silent or vibrate
            // mode.
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        if (!soundOn || audioManager == null) return;
        int effect;
        switch (code) {
            case SuggestionHandler.CODE_DELETE:
                effect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case SuggestionHandler.CODE_ENTER:
                effect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case 32:
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                effect = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        audioManager.playSoundEffect(effect);
    }
}
