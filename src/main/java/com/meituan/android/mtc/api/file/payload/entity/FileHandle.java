package com.meituan.android.mtc.api.file.payload.entity;

/**
 * An open file descriptor: the path it was opened with and its current position.
 */
public class FileHandle {
    public final String path;
    public long position;

    public FileHandle(String path) {
        this.path = path;
    }
}
