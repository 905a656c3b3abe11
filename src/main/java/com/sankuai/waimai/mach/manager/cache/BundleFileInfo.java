/*
 * Describes one bundle's files: its name, md5, version, remote URLs for the bundle, worker and
 * CSS, and local paths for the bundle and worker files. Values arrive only through setters, and
 * hasBundleFile checks the disk to decide whether a usable local copy exists.
 */
package com.sankuai.waimai.mach.manager.cache;

import com.sankuai.waimai.mach.utils.MachUtils;

import java.io.File;

public final class BundleFileInfo {

    private String bundleName;
    private String md5;
    private String version;
    private String bundleUrl;
    private String workerUrl;
    private String cssUrl;
    private String bundlePath;
    private String workerPath;

    /**
     * Prefers the bundle path. When it is non-empty and names an existing regular file, the result
     * is whether that file is longer than 0 bytes, and the worker path is not checked even if that
     * file is empty. Only when the bundle path is empty, absent on disk or a directory is the same
     * test applied to the worker path. Returns false if neither path qualifies.
     */
    public final boolean hasBundleFile() {
        boolean hasBundleZip = !MachUtils.isEmpty(this.bundlePath);
        if (hasBundleZip && new File(this.bundlePath).exists() && new File(this.bundlePath).isFile()) {
            return new File(this.bundlePath).length() > 0L;
        } else {
            boolean hasBundleFiles = !MachUtils.isEmpty(this.workerPath);
            if (hasBundleFiles && new File(this.workerPath).exists() && new File(this.workerPath).isFile()) {
                return new File(this.workerPath).length() > 0L;
            } else {
                return false;
            }
        }
    }

    public final String getBundleName() {
        return this.bundleName;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getWorkerUrl() {
        return this.workerUrl;
    }

    public final String getBundleUrl() {
        return this.bundleUrl;
    }

    public final String getCssUrl() {
        return this.cssUrl;
    }

    public final String getBundlePath() {
        return this.bundlePath;
    }

    public final String getWorkerPath() {
        return this.workerPath;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setWorkerUrl(String workerUrl) {
        this.workerUrl = workerUrl;
    }

    public final void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public final void setCssUrl(String cssUrl) {
        this.cssUrl = cssUrl;
    }

    public final void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public final void setWorkerPath(String workerPath) {
        this.workerPath = workerPath;
    }

}
