package com.meituan.mtwebkit.internal.update.model;

/** The update server's answer for the web core: the version code now served, as text. */
public final class VersionInfo {
    public String currentVersion;
}
