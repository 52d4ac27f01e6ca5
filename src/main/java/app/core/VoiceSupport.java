/*
 * Builds the platform speech recognition intent and checks whether any activity can handle it. The
 * availability check queries the package manager with that same intent, so a true answer means
 * starting the intent will find a handler.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;

/** Voice input through the platform speech recogniser. */
public final class VoiceSupport {
    private VoiceSupport() {}

    /** The recogniser intent: free-form speech, result to the caller. */
    public static Intent recognizerIntent() {
        // Free-form language model suits general dictation rather than short search phrases; the
        // new-task flag allows starting from the service.
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Whether some app on the device answers the recogniser intent. */
    public static boolean isVoiceInputAvailable(Context context) {
        // Only matches in the default category count, the same set a plain startActivity resolves
        // against; an empty list means no recogniser is installed.
        return !context.getPackageManager()
                .queryIntentActivities(recognizerIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
