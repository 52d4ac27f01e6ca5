/*
 * Contract for checking for and fetching strings by integer resource id.
 */
package app.core;

public interface ResourceLookup {
    boolean hasString(int id);

    String resolveString(int id);

    String getString(int id);
}
