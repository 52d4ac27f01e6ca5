package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class Constants {
    public static final String VERSION = "1";

    private Constants() {
    }
}
