/*
 * An immutable pair of an account's name and type; either may be null, since AccountSession passes
 * a null type.
 */
package app.core;


/** A device account: its name and type. */
public final class AccountInfo {
    public final String name;
    public final String type;

    public AccountInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
