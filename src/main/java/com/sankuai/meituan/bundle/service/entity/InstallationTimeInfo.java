/*
 * Plain data holder for one install: bundle identity, cache and merge flags, and per-phase
 * durations in milliseconds, as filled by BundleInstallTracker.toInstallationTimeInfo, which
 * leaves scene unset. @Keep keeps the class from being stripped or renamed by code shrinking.
 * toString prints every instance field.
 */
package com.sankuai.meituan.bundle.service.entity;

import androidx.annotation.Keep;

@Keep
public class InstallationTimeInfo {

    public String bundleName;
    public String bundleVersion;
    public String scene;
    public long downloadSize;
    public long totalInstallationTime;
    public long queueingTime;
    public long downloadTime;
    public long unzipL9Time;
    public long unzipL0Time;
    public long patchTime;
    public boolean isCached;
    public boolean isMerged;
    public String taskType;
    public String unzipL9Type;
    public static final String UNZIP_TYPE_ZIP = "zip";
    /**
     * reportStatistics tags the L9 unzip as L9Br only when the record's type equals this value.
     * Any other value, including "zip" or null, is tagged L9.
     */
    public static final String UNZIP_TYPE_BR = "br";

    @Override
    public String toString() {
        return "InstallationTimeInfo{" +
                "bundleName='" + bundleName + '\'' +
                ", bundleVersion='" + bundleVersion + '\'' +
                ", scene='" + scene + '\'' +
                ", downloadSize=" + downloadSize +
                ", totalInstallationTime=" + totalInstallationTime +
                ", queueingTime=" + queueingTime +
                ", downloadTime=" + downloadTime +
                ", unzipL9Time=" + unzipL9Time +
                ", unzipL0Time=" + unzipL0Time +
                ", patchTime=" + patchTime +
                ", isCached=" + isCached +
                ", isMerged=" + isMerged +
                ", taskType='" + taskType + '\'' +
                ", unzipL9Type='" + unzipL9Type + '\'' +
                '}';
    }
}
