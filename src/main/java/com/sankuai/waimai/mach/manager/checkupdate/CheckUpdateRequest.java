/*
 * Holds the JSON body of an update check request: app, versions, platform, channel, tags, device
 * uuid and the bundles to check, with field names given by Gson's SerializedName. A request is
 * made only through Builder.build, which hands the builder to the constructor so each field is
 * copied across once.
 */
package com.sankuai.waimai.mach.manager.checkupdate;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final public class CheckUpdateRequest {
    @SerializedName("app")
    public String app;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("mach_version")
    public String machVersion;

    @SerializedName("platform")
    public String platform;

    @SerializedName("channel")
    public String channel;

    @SerializedName("tags")
    public String[] tags;

    @SerializedName("uuid")
    public String uuid;

    /**
     * Has no SerializedName annotation, so Gson names it by the field itself; the constructor
     * always sets it to null.
     */
    public String token;

    @SerializedName("bundles")
    public List<RequestBundles> bundles;

    /**
     * Also has no SerializedName annotation, so Gson writes it under its Java field name,
     * forceUpdate.
     */
    public boolean forceUpdate;


    /**
     * Copies references, not contents, so the bundles list and tags array stay shared with the
     * builder, and later changes to that list show up in this request.
     */
    public CheckUpdateRequest(Builder builder) {
        this.appVersion = builder.appVersion;
        this.app = builder.app;
        this.platform = builder.platform;
        this.uuid = builder.uuid;
        this.machVersion = builder.machVersion;
        this.forceUpdate = builder.forceUpdate;
        this.bundles = builder.bundles;
        this.tags = builder.tags;
        this.channel = builder.channel;
        this.token = null;
    }


    /**
     * Each setter returns the same builder for chaining; uuid, channel and tags have only clear
     * methods here, and each of those resets its field to null.
     */
    final static public class Builder {

        private String appVersion;

        private String app;

        private String machVersion;

        private String uuid;

        private String channel;

        private String[] tags;

        private String platform;

        private boolean forceUpdate;

        private List<RequestBundles> bundles;


        public final Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public final Builder setApp(String app) {
            this.app = app;
            return this;
        }

        public final Builder setMachVersion(String machVersion) {
            this.machVersion = machVersion;
            return this;
        }

        public final Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public final Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public final Builder setBundles(List<RequestBundles> bundles) {
            this.bundles = bundles;
            return this;
        }

        public final Builder clearUuid() {
            this.uuid = null;
            return this;
        }

        public final Builder clearChannel() {
            this.channel = null;
            return this;
        }

        public final Builder clearTags() {
            this.tags = null;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new request, but all of them share the
         * builder's bundles list.
         */
        public final CheckUpdateRequest build() {
            return new CheckUpdateRequest(this);
        }
    }

    /**
     * The androidx Keep annotation stops the code shrinker from stripping or renaming this class,
     * so Gson reflection still finds the version and id fields.
     */
    @Keep
    public static class RequestBundles {
        public String version;
        public String id;
    }
}
