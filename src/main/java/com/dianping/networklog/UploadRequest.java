package com.dianping.networklog;

import java.io.File;
import java.util.List;

/**
 * A log upload: the file and its day, its kind and flags, and extra files to send with it.
 */
final class UploadRequest {
    String uploadName;
    String fileSize;
    String date;
    int fileType;
    boolean compact;
    int logType;
    boolean force;
    String path;
    boolean encrypt;
    String cryptKey;
    String metaJson;
    long droppedSize;
    List<UploadFileEntry> fileEntries;
    List<File> uploadDirs;

    static final class UploadFileEntry {
        final File file;
        final String dir;
        final String name;

        UploadFileEntry(File file, String dir, String name) {
            this.file = file;
            this.dir = dir;
            this.name = name;
        }
    }
}
