package com.meituan.android.mrn.update;

import java.io.File;

/**
 * mrn 业务配置
 */
public interface BundleInstallConfig {

    /**
     * The unit of this timeout is not fixed by this interface; callers must agree on it with the
     * implementation.
     */
    int getDownloadTimeout();

    /**
     * @param bundleName
     * @param bundleVersion
     * @return 返回需要安装的目标文件夹地址
     */
    File getInstallTargetPath(String bundleName, String bundleVersion, boolean isDiffUpdate);

    /**
     * @param name
     * @param version
     * @return 返回是否安装成功
     */
    boolean installBundle(String name, String version, File downloadBundleFile, BundleInstallOptions installOptions);

    /**
     * The flag selects the diff-update case, matching the isDiffUpdate flag of
     * getInstallTargetPath.
     */
    boolean isBundleInstalled(String name, String version, boolean isDiffFile);

    /**
     * 判断是否需要安装该 bundle
     * @return true: 需要安装; false: 不需要安装
     */
    boolean needToInstallBundle(String name, String version, boolean diffUpdateBundle, String tags);

    /**
     * 获取增量包的源文件
     */
    File getPatchSourceBundleFile(String name, String version, boolean isDiffUpdate);
}
