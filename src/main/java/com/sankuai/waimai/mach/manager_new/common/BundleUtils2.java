package com.sankuai.waimai.mach.manager_new.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

/**
 * Names and checks of bundles.
 */
public final class BundleUtils2 {

    private BundleUtils2() {
    }

    /** The directory a bundle version is stored in: "name@version". */
    public static String getDirName(BundleInfo info) {
        return info.getName() + "@" + info.getBundleVersion();
    }

    /** MachPro bundles have a machId starting with "mach_pro", as their category directories do. */
    public static boolean isMachProBundle(BundleInfo info) {
        return info != null && info.getMachId() != null && info.getMachId().startsWith("mach_pro");
    }

    /** A bundle can be fetched when it has a name, a version and a URL. */
    public static boolean isBundleValid(BundleInfo info) {
        return info != null && !TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getBundleVersion())
                && !TextUtils.isEmpty(info.getUrl());
    }

    public static String getVersion(BundleInfo info) {
        return info.getBundleVersion();
    }

    /** A bundle the config names without a version is served by any stored version. */
    public static boolean shouldUseTagCheck(BundleInfo info) {
        return TextUtils.isEmpty(info.getBundleVersion());
    }

    /** Bundles shipped inside the app carry the "builtin" tag. */
    public static boolean isBuiltin(BundleInfo info) {
        return hasTag(info, "builtin");
    }

    /** Bundles the config marks with the "pre-download" tag are fetched ahead of use. */
    public static boolean isPreDownloadEnabled(BundleInfo info) {
        return hasTag(info, "pre-download");
    }

    private static boolean hasTag(BundleInfo info, String tag) {
        return info != null && info.getTags() != null && java.util.Arrays.asList(info.getTags().split(",")).contains(tag);
    }

    public static String readText(String path) {
        return FileUtils.readText(path);
    }

    public static String toDisplayString(BundleInfo info) {
        return new Gson().toJson(info);
    }
}
