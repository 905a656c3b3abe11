package com.meituan.msi.bean;

/**
 * A path an API was given, sorted by kind, with the real path it stands for.
 */
public class FilePathInfo {
    public PathType type;
    public String realPath;
}
