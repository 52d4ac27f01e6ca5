/*
 * A GestureMode that also carries the editor, locale, keyboard and command performer that gesture
 * results are meant for. NULL_CONSUMER is the disabled form, with every field null. The public
 * constructor always builds an enabled consumer. SUPPORTED_PACKAGES starts empty.
 */
package app.core;

import android.view.inputmethod.EditorInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Passes gesture results to an editor package that asked for them through its extras. */
public final class GestureConsumer extends GestureMode {
    /** Packages whose editors may consume gestures; none are known. */
    public static final Set<String> SUPPORTED_PACKAGES = new HashSet<>(Arrays.<String>asList());
    /**
     * A shared disabled instance that lets callers hold a consumer without null checks. All its
     * fields are null, so check isEnabled before reading them.
     */
    public static final GestureConsumer NULL_CONSUMER = new GestureConsumer();

    public final EditorInfo editorInfo;
    public final Object commandPerformer;
    public final Locale locale;
    public final Object keyboard;

    private GestureConsumer() {
        super(false);
        editorInfo = null;
        commandPerformer = null;
        locale = null;
        keyboard = null;
    }

    public GestureConsumer(EditorInfo editorInfo, Object commandPerformer, Locale locale, Object keyboard) {
        // Enabled whatever the arguments are, even null ones.
        super(true);
        this.editorInfo = editorInfo;
        this.commandPerformer = commandPerformer;
        this.locale = locale;
        this.keyboard = keyboard;
    }
}
