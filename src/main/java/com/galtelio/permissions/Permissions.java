/*
 * A holder class that cannot be built; it only groups interfaces such as Callbacks under one name.
 */
package com.galtelio.permissions;

/** Runtime permissions the keyboard needs. */
public final class Permissions {
    private Permissions() {
    }

    /** Implemented by what needs storage: asked to make sure it may use it. */
    public interface Callbacks {
        void ensureStoragePermission();
    }
}
