/*
 * Gson model of a bundle manifest: an object under "md5" keyed by file names such as "bundle.qbc",
 * plus the QuickJS version, dependency ranges, the run-in-JS-thread flag, bundle type, version and
 * raptor project.
 */
package com.sankuai.waimai.mach.manager.cache;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BundleManifest {

    /**
     * Read from the JSON object under "md5"; each field holds the string stored under that file
     * name's key and stays null when the key is absent.
     */
    public static final class BundleFileNames {
        @SerializedName("bundle.qbc")
        private String bundleQbc;
        @SerializedName("bundle.css.json")
        private String bundleCssJson;
        @SerializedName("worker.qbc")
        private String workerQbc;

        public final String getBundleCssJson() {
            return this.bundleCssJson;
        }

        public final String getBundleQbc() {
            return this.bundleQbc;
        }

        public final String getWorkerQbc() {
            return this.workerQbc;
        }

    }

    @SerializedName("md5")
    private BundleFileNames md5;
    @SerializedName("quickjsVersion")
    private String quickjsVersion;

    /**
     * One dependency entry: main and sub bundle names plus lower and upper version strings, each
     * null when missing from the JSON.
     */
    public static final class BundleDependency {
        @SerializedName("mainBundleName")
        public String mainBundleName;
        @SerializedName("subBundleName")
        public String subBundleName;
        @SerializedName("lowerVersion")
        public String lowerVersion;
        @SerializedName("upperVersion")
        public String upperVersion;
    }

    @SerializedName("dependencies")
    public List<BundleDependency> dependencies;
    /**
     * Defaults to false when the manifest omits the key.
     */
    @SerializedName("runInJSThread")
    public boolean runInJsThread;
    @SerializedName("bundleType")
    public String bundleType;
    @SerializedName("version")
    public String version;

    @SerializedName("raptorProject")
    public String raptorProject;

    public final BundleFileNames getMd5() {
        return this.md5;
    }

    public final String getQuickjsVersion() {
        return this.quickjsVersion;
    }


}
