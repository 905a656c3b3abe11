package com.dianping.nvnetwork.tnold.secure;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * Checks a loaded base package against the md5 its delivery gave; a file that is missing or does
 * not match is logged and reported as an invalid package.
 */
public final class BasePackageSecureChecker {

    private BasePackageSecureChecker() {
    }

    /** Whether the package's stored file matches its md5. */
    public static boolean check(MSCEngine engine, PackageInfoWrapper packageInfo) {
        DDResource resource = packageInfo.getDDResource();
        if (resource == null || resource.isLocalCacheValid()) {
            return true;
        }
        MSCLogger.error("BasePackageSecureChecker", "base package fails its md5 check",
                engine != null ? engine.getAppId() : null, resource);
        PackageLoadReporter.InvalidPackageReporter.getInstance().report(packageInfo, resource.getLocalPath() != null
                && new java.io.File(resource.getLocalPath()).isFile());
        return false;
    }
}
