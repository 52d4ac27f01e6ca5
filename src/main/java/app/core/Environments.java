package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class Environments {
    public static final String DEFAULT = "production";

    private Environments() {
    }
}
