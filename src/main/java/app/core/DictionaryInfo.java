/*
 * Records one dictionary immutably. A null file is allowed, and then the path is null and the size
 * 0. The size comes from File.length, which also gives 0 when the file does not exist.
 */
package app.core;

import java.io.File;

/** One dictionary as the dump lists it: type, name, file and version. */
public final class DictionaryInfo {
    public final String type;
    public final String name;
    public final File file;
    public final int version;

    public DictionaryInfo(String type, String name, File file, int version) {
        this.type = type;
        this.name = name;
        this.file = file;
        this.version = version;
    }

    public String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public long getFileSize() {
        return file == null ? 0 : file.length();
    }
}
