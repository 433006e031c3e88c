package com.zalnerio.student.util.e;

/**
 * Kinds of files kept under the storage root, one sub-directory each. Directory names end in "/"
 * because StorageDirs appends file names to them directly.
 */
public enum FileType {
    TYPE_LOG("log/"),
    TYPE_FILE("file/"),
    TYPE_IMAGE("image/"),
    TYPE_AUDIO("audio/");

    private final String dirName;

    FileType(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
