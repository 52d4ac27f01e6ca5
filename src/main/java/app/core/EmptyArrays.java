package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class EmptyArrays {
    public static final String[] STRING = new String[0];

    private EmptyArrays() {
    }
}
