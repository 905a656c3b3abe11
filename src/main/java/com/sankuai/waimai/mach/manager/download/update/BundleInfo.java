/*
 * Gson fills these fields from the bundle config JSON, while the four-argument constructor and
 * setters build or adjust entries in code. The version field is transient, so Gson neither reads
 * nor writes it, and this class has no getter for it.
 */
package com.sankuai.waimai.mach.manager.download.update;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata of one template bundle as the bundle config lists it.
 */
public class BundleInfo {

    @SerializedName("name")
    private String name;
    @SerializedName("mach_id")
    private String machId;
    /**
     * The JSON key "version" maps to bundleVersion, not to the transient version field below.
     */
    @SerializedName("version")
    private String bundleVersion;
    @SerializedName("url")
    private String url;
    /**
     * One comma-separated string; BundleUtils2 splits it on commas to look for tags such as
     * builtin or pre-download.
     */
    @SerializedName("tags")
    private String tags;
    /** The MachPro version the bundle asks for, as a MachPro page gives it. */
    private transient String version;

    public BundleInfo() {
    }

    public BundleInfo(String name, String machId, String bundleVersion, String url) {
        this.name = name;
        this.machId = machId;
        this.bundleVersion = bundleVersion;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getMachId() {
        return machId;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Writes name, the field getName reads; BundleUtils2.getDirName joins it with bundleVersion as
     * name@version.
     */
    public void setBundleName(String name) {
        this.name = name;
    }

    public void setMachId(String machId) {
        this.machId = machId;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
