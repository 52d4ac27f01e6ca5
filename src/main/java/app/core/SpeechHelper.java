/*
 * Keeps one TextToSpeech for the app behind a static instance that init creates. The engine starts
 * asynchronously and reports through onInit. Until then speak only stores the text, and a later
 * call overwrites it, so only the latest text is spoken once the engine is ready. If start-up
 * fails, ready stays false and nothing is ever spoken.
 */
package app.core;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.UUID;

/**
 * One shared TextToSpeech. Text asked for before the engine is ready is spoken once it is.
 */
public class SpeechHelper implements TextToSpeech.OnInitListener {
    public static SpeechHelper instance;

    public final TextToSpeech tts;
    public boolean ready = false;
    public Locale language;
    public String pendingText;

    public SpeechHelper(Context context) {
        // The helper is its own init listener, so onInit runs on this instance once the engine has
        // started or failed.
        tts = new TextToSpeech(context, this);
    }

    /** Creates the shared engine on first use. */
    public static void init(Context context) {
        if (instance == null) {
            // The application context is used, so the long-lived shared engine holds no reference
            // to a shorter-lived context.
            instance = new SpeechHelper(context.getApplicationContext());
        }
    }

    public static SpeechHelper getInstance() {
        return instance;
    }

    @Override
    public void onInit(int status) {
        // A failed start leaves ready false, so every later speak call only replaces pendingText.
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pendingText != null) {
            speak(pendingText);
            pendingText = null;
        }
    }

    public void setLanguage(Locale locale) {
        language = locale;
    }

    /** Speaks the text in the language last set, cutting off what was being spoken. */
    public void speak(String text) {
        if (!ready) {
            // Only one pending text is kept: asking twice before the engine is ready keeps just
            // the second text.
            pendingText = text;
            return;
        }
        if (language != null) {
            // The language is applied on each call, so setLanguage takes effect from the next
            // utterance.
            tts.setLanguage(language);
        }
        // QUEUE_FLUSH drops whatever is queued or playing. A random UUID gives each utterance its
        // own id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString());
    }
}
