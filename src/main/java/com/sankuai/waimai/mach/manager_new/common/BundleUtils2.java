package com.sankuai.waimai.mach.manager_new.common;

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

    public static String readText(String path) {
        return FileUtils.readText(path);
    }

    public static String toDisplayString(BundleInfo info) {
        return new Gson().toJson(info);
    }
}
