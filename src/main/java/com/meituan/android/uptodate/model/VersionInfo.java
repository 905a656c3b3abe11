package com.meituan.android.uptodate.model;

import java.io.Serializable;

/**
 * The update server's answer for this install: whether a newer version is published, and that
 * version's name, code, change log, download url and checksum, store package, and how it is
 * published.
 */
public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isUpdated;
    public String versionname;
    public int currentVersion;
    public String changeLog;
    /**
     * 1 when the update is mandatory.
     */
    public int forceupdate;
    public String appurl;
    public String md5;
    public long publishId;
    public int publishType;
    /**
     * 1 when the package may only be downloaded on Wi-Fi.
     */
    public int netLimit;
    /**
     * The app store to update through, if the server names one.
     */
    public String marketPackage;
    public String marketUri;
    public transient boolean isManual;
}
