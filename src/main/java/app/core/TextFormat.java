package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class TextFormat {
    private TextFormat() {
    }

    public static String valueOf(Object o) {
        return String.valueOf(o);
    }
}
