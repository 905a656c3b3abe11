/*
 * Mutable install settings. The constructors fill defaults (normal priority, unzip on,
 * DOWNLOAD_DEFAULT source, LOAD_PAGE download type, tags "default"), and callers then overwrite
 * the public fields.
 */
package com.meituan.android.mrn.update;

/**
 * Bundle 安装选项
 */
public class BundleInstallOptions {
    public boolean quickInstall;
    public boolean isDiffUpdate;
    public BundleSourceType bundleSourceType;
    public BundleDownloadType bundleDownloadType;
    public String tags;

    // 优先级，非正数时取默认优先级
    private int priority;

    public void setPriority(int priority) {
        // Zero or negative input falls back to NORM_PRIORITY; for example, setPriority(-3) stores
        // 5. Together with the constructor, this keeps getPriority positive.
        if (priority <= 0) {
            this.priority = NORM_PRIORITY;
        } else {
            this.priority = priority;
        }
    }

    public int getPriority() {
        return priority;
    }

    public static final int NORM_PRIORITY = 5;

    public BundleInstallOptions() {
        this(true);
    }

    public BundleInstallOptions(boolean quickInstall) {
        priority = NORM_PRIORITY;
        this.quickInstall = quickInstall;
        unzip = true;
        bundleSourceType = BundleSourceType.DOWNLOAD_DEFAULT;
        bundleDownloadType = BundleDownloadType.LOAD_PAGE;
        tags = "default";
    }

    /**
     * 是否解压
     */
    public boolean unzip;
}
