package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class AccountInfo {
    public final String name;
    public final String type;

    public AccountInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
