/*
 * Binds a LogWriter to a fixed level and two flags, and forwards messages with up to three
 * arguments. Each method passes the message and its arguments to writer.log in a fixed slot order
 * and fills the unused argument slots with null.
 */
package app.core;

public final class TaggedLogger {
    public final LogWriter writer;
    public final int level;
    public final boolean primaryFlag;
    public final boolean secondaryFlag;

    public TaggedLogger(LogWriter writer, int i, boolean z, boolean z2) {
        this.writer = writer;
        this.level = i;
        this.primaryFlag = z;
        this.secondaryFlag = z2;
    }

    /**
     * The message is the second parameter here, but it is passed to the writer before obj.
     */
    public final void logOneArg(Object obj, String str) {
        this.writer.log(this.level, this.primaryFlag, this.secondaryFlag, str, obj, null, null);
    }

    public final void logMessage(String str) {
        this.writer.log(this.level, this.primaryFlag, this.secondaryFlag, str, null, null, null);
    }

    public final void logThreeArgs(String str, Object obj, Object obj2, Object obj3) {
        this.writer.log(this.level, this.primaryFlag, this.secondaryFlag, str, obj, obj2, obj3);
    }

    /**
     * The message is the last parameter, yet the writer still receives it ahead of obj and obj2.
     */
    public final void logTwoArgs(Object obj, Object obj2, String str) {
        this.writer.log(this.level, this.primaryFlag, this.secondaryFlag, str, obj, obj2, null);
    }
}
