/*
 * Static helpers over Android spans: a test for link spans around a range, and a join that keeps
 * the spans.
 */
package app.core;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

public final class SpanUtils {
    private SpanUtils() {
    }

    public static boolean hasUrlSpans(CharSequence text, int start, int end) {
        if (!(text instanceof Spanned)) {
            return false;
        }
        // The range is widened by one character each way, so a link span right next to the range
        // also counts.
        URLSpan[] spans = ((Spanned) text).getSpans(start - 1, end + 1, URLSpan.class);
        return spans != null && spans.length > 0;
    }

    /** The two texts joined, spans kept. */
    public static CharSequence concat(CharSequence first, CharSequence second) {
        return new SpannableStringBuilder(first).append(second);
    }
}
