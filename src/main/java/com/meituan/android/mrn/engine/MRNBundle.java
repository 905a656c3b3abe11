/*
 * Models one bundle. fromDirectory reads a directory's meta.json through fromMetaJson, then adds
 * the directory path, the raw JSON and the file's modification time. getBundleWithConfig builds a
 * copy whose two config maps come from a config object. The JS path is the location joined with a
 * file name chosen by MRNBundleCompanion. Equality and hashing use only name, version and
 * productType, so the same triple read from two directories compares equal.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An installed bundle: one directory under the bundle directory (see MRNStorageManager) holding the JS file
 * (index.js, or index.qbc for QuickJS) and meta.json, whose fields are read into this object:
 * name, version, biz, entry, tags, isStandard, productType and dependencies [{name, version}].
 */
public class MRNBundle {
    /**
     * fromDirectory looks for this file name inside each bundle directory.
     */
    public static final String META_FILE = "meta.json";
    /**
     * This key and the next are looked up in the config object by getBundleWithConfig. A missing
     * key gives an empty map.
     */
    public static final String KEY_BUNDLE_COMMON_PARAM = "bundleCommonParam";
    public static final String KEY_REQUEST_COMMON_PARAM = "requestCommonParam";

    /** A bundle this bundle needs (for example the common base bundle). */
    public static class MRNBundleDependency {
        public String name;
        public String version;

        public MRNBundleDependency() {
        }

        public MRNBundleDependency(String name, String version) {
            this.name = name;
            this.version = version;
        }

        @Override
        public String toString() {
            // Prints name and version joined by an underscore, e.g. "rn_x" and "1.0" give
            // "rn_x_1.0".
            return getCompleteName(name, version);
        }
    }

    public String name;
    public String version;
    public String biz;
    public String entry;
    /** 0: business bundle, 1: common (base) bundle; -1: a bundle served by a dev server. */
    public int bundleType;
    public String productType;
    public boolean isStandard;
    public boolean isMetaType;
    public boolean manualStopLoading;
    /**
     * Last-modified time of meta.json in milliseconds, set by fromDirectory.
     */
    public long timestamp;
    /**
     * Absolute path of the bundle directory. It is null for objects built only by fromMetaJson,
     * and then getBundleDir and getJSFilePath return null.
     */
    public String location;
    /**
     * The raw meta.json text as read, kept alongside the parsed fields.
     */
    public String metaInfo;
    public List<String> tags = new ArrayList<>();
    public List<MRNBundleDependency> dependencies = new ArrayList<>();
    /**
     * Milliseconds spent in getBundleWithConfig, set only when it is asked to time itself;
     * otherwise it stays 0.
     */
    public long configParseTime;
    public Map<String, Object> bundleConfigMap = new HashMap<>();
    public Map<String, Object> requestConfigMap = new HashMap<>();
    private volatile boolean locked;

    public MRNBundle() {
    }

    public static String getCompleteName(String name, String version) {
        // Null parts print as "null", e.g. ("rn_x", null) gives "rn_x_null".
        return name + "_" + version;
    }

    public String getCompleteName() {
        return getCompleteName(name, version);
    }

    public String getBundleName() {
        return name;
    }

    public String getBundleVersion() {
        return version;
    }

    public String getBundlePath() {
        return location;
    }

    public File getBundleDir() {
        return location == null ? null : new File(location);
    }

    public String getJSFilePath() {
        return location == null ? null : new File(location, MRNBundleCompanion.getBundleExeFile(this)).getAbsolutePath();
    }

    public InputStream getJSFileInputStream() throws IOException {
        // With a null location the path is null, and FileInputStream throws NullPointerException
        // rather than IOException.
        return new FileInputStream(getJSFilePath());
    }

    /** Installed: its directory and JS file exist, and every dependency is installed. */
    public boolean isInstalled() {
        // The check here is only that the JS file is a regular file; MRNBundleUtils.checkBundle
        // adds the directory and dependency checks.
        String js = getJSFilePath();
        return js != null && new File(js).isFile();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCommonBundle() {
        // Only type 1 counts as common, so both 0 and -1 return false.
        return bundleType == 1;
    }

    /** Reads a bundle from its directory's meta.json; null when there is none or it does not parse. */
    public static MRNBundle fromDirectory(File dir) {
        File meta = new File(dir, META_FILE);
        // A directory without a regular meta.json file returns null before anything is read.
        if (!meta.isFile()) {
            return null;
        }
        try {
            String json = com.meituan.android.mrn.utils.FileUtil.readFile(meta);
            MRNBundle bundle = fromMetaJson(new JSONObject(json));
            bundle.location = dir.getAbsolutePath();
            bundle.metaInfo = json;
            bundle.timestamp = meta.lastModified();
            // A meta.json without a name or version is rejected even though it parsed.
            return TextUtils.isEmpty(bundle.name) || TextUtils.isEmpty(bundle.version) ? null : bundle;
        } catch (Exception e) {
            // Read failures and malformed JSON both end here, so callers cannot tell a corrupt
            // meta file from a missing one.
            return null;
        }
    }

    public static MRNBundle fromMetaJson(JSONObject meta) {
        MRNBundle bundle = new MRNBundle();
        bundle.name = meta.optString("name", null);
        bundle.version = meta.optString("version", null);
        bundle.biz = meta.optString("biz", null);
        bundle.entry = meta.optString("entry", null);
        // A missing bundleType defaults to 0, a business bundle.
        bundle.bundleType = meta.optInt("bundleType", 0);
        bundle.productType = meta.optString("productType", null);
        bundle.isStandard = meta.optBoolean("isStandard", false);
        // Set from the key's presence alone, so "productType": "" still counts.
        bundle.isMetaType = meta.has("productType");
        bundle.manualStopLoading = meta.optBoolean("manualStopLoading", false);
        JSONArray tags = meta.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                // optString(i) turns non-string entries into their text form.
                bundle.tags.add(tags.optString(i));
            }
        }
        JSONArray deps = meta.optJSONArray("dependencies");
        if (deps != null) {
            for (int i = 0; i < deps.length(); i++) {
                // Non-object entries are skipped. A dependency missing name or version gets ""
                // from optString, not null.
                JSONObject dep = deps.optJSONObject(i);
                if (dep != null) {
                    bundle.dependencies.add(new MRNBundleDependency(dep.optString("name"), dep.optString("version")));
                }
            }
        }
        return bundle;
    }

    /**
     * A copy of base with the common-param maps of the bundle's config (mrn.config.js) filled from config.
     * bundleDir is where the config was read from (null for a dev server); parseTime records the parse cost.
     */
    public MRNBundle getBundleWithConfig(JSONObject config, MRNBundle base, File bundleDir, boolean parseTime) {
        // Taken before copying, so the recorded time covers copying and map building too.
        long start = System.currentTimeMillis();
        MRNBundle copy = new MRNBundle();
        copy.name = base.name;
        copy.version = base.version;
        copy.biz = base.biz;
        copy.entry = base.entry;
        copy.bundleType = base.bundleType;
        copy.productType = base.productType;
        copy.isStandard = base.isStandard;
        copy.isMetaType = base.isMetaType;
        copy.manualStopLoading = base.manualStopLoading;
        copy.timestamp = base.timestamp;
        // A given bundleDir replaces the location, so the copy's getJSFilePath points into that
        // directory.
        copy.location = bundleDir == null ? base.location : bundleDir.getAbsolutePath();
        copy.metaInfo = base.metaInfo;
        // The tags and dependencies lists are shared with base, not copied, so changing them
        // through either object changes both.
        copy.tags = base.tags;
        copy.dependencies = base.dependencies;
        copy.bundleConfigMap = toMap(config.optJSONObject(KEY_BUNDLE_COMMON_PARAM));
        copy.requestConfigMap = toMap(config.optJSONObject(KEY_REQUEST_COMMON_PARAM));
        if (parseTime) {
            // Elapsed wall time, e.g. start 1000 and end 1003 record 3.
            copy.configParseTime = System.currentTimeMillis() - start;
        }
        return copy;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt keeps raw values, so nested objects and arrays stay org.json types and are
                // not turned into maps.
                map.put(key, object.opt(key));
            }
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MRNBundle)) {
            return false;
        }
        MRNBundle other = (MRNBundle) o;
        // TextUtils.equals treats two nulls as equal. Location, bundleType and the other fields
        // are ignored.
        return TextUtils.equals(name, other.name) && TextUtils.equals(version, other.version)
                && TextUtils.equals(productType, other.productType);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal bundles hash alike.
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (version == null ? 0 : version.hashCode());
        return 31 * result + (productType == null ? 0 : productType.hashCode());
    }

    @Override
    public String toString() {
        // For example "MRNBundle{rn_x_1.0, type=0, location=null}" for a bundle built only from
        // meta JSON.
        return "MRNBundle{" + getCompleteName() + ", type=" + bundleType + ", location=" + location + "}";
    }
}
