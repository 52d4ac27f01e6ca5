package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class TextJoin {
    private TextJoin() {
    }

    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }
}
