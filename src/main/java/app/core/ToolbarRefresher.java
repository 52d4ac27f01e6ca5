/*
 * Flags a toolbar rebuild whenever the requested version changes.
 */
package app.core;

/** Holds the toolbar version the settings ask for; the toolbar rebuilds when it changes. */
public final class ToolbarRefresher {
    public int version = -1;
    public boolean needsRebuild;

    /**
     * Starting from -1, any other version flags a rebuild: applyVersion(3) sets version 3 and
     * needsRebuild, and a second applyVersion(3) changes nothing. The flag is never cleared here.
     */
    public void applyVersion(int toolbarVersion) {
        if (version != toolbarVersion) {
            version = toolbarVersion;
            needsRebuild = true;
        }
    }
}
