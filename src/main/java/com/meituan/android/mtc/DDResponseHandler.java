/*
 * Handles each load result from DDPreloader by unzipping the downloaded archive into the shared
 * resource directory, unless a stored version stamp shows the unpacked copy is current. On success
 * the owner's callback prepares the base library; any failure goes to onPreloadError. Stamps
 * persist in the "mtc_dd_local_version" storage keyed by bundle id, and processing locks on the
 * owning preloader.
 */
package com.meituan.android.mtc;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mtc.log.LogUtils;
import com.meituan.android.mtc.utils.PathUtils;
import com.meituan.android.mtc.utils.ZipUtils;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoadException;
import com.meituan.met.mercury.load.core.DDLoadCallback;

import java.io.File;
import java.util.Objects;

final class DDResponseHandler implements DDLoadCallback {
    final DDPreloader owner;


    @Override
    public final void onSuccess(@Nullable DDResource resource) {
        if (resource == null) {
            if (this.owner.callback != null) {
                ((BaseLibPreloadCallback) this.owner.callback).onPreloadError("DDIrmoLoader preloadIrmoResources error, ddResource == null");
            }

        } else {
            Context appContext = AppContextHolder.getInstance().getContext();
            // Every resource is unpacked into the same directory from PathUtils.getDdResourceDir,
            // so results for several bundles share it.
            if (processDDResponse(this.owner, resource, PathUtils.getDdResourceDir(appContext))) {
                LogUtils.logWarning("MTCDDLoader", "processDDResponse " + resource.getName() + " 资源已准备完毕");
                // Each successful call here triggers prepareBaseLib; repeated calls report stage 1
                // again, while MTCInitManager notifies its pending callbacks only once.
                if (this.owner.callback != null) {
                    ((BaseLibPreloadCallback) this.owner.callback).prepareBaseLib();
                }

            } else {
                String log = "processDDResponse " + resource.getName() + " 资源解压失败";
                LogUtils.logWarning("MTCDDLoader", log);
                if (this.owner.callback != null) {
                    ((BaseLibPreloadCallback) this.owner.callback).onPreloadError(log);
                }

            }
        }
    }

    @Override
    public final void onFail(Exception e) {
        String bundleName = "";
        // Only a DDLoadException carries the resource name; other exceptions log an empty id.
        if (e instanceof DDLoadException) {
            bundleName = ((DDLoadException)e).getResourceName();
        }

        String log = " 处理DD 预加载资源  id: " + bundleName + " 异常: " + (e != null ? e.getMessage() : "");
        LogUtils.logWarning("MTCDDLoader", log);
        if (this.owner.callback != null) {
            ((BaseLibPreloadCallback) this.owner.callback).onPreloadError(log);
        }

    }

    DDResponseHandler(DDPreloader owner) {
        this.owner = owner;
    }

    /**
     * Returns true when the bundle's files are in place in ddBaseDir, either already current or
     * freshly unzipped, and false for a missing name, path or directory, or for a failed unzip.
     */
    private static boolean processDDResponse(DDPreloader preloader, DDResource resource, File ddBaseDir) {
        // serialized per preloader instance
        synchronized (preloader) {
            // A missing base directory fails at once rather than being created here.
            if (!TextUtils.isEmpty(resource.getName()) && !TextUtils.isEmpty(resource.getLocalPath()) && ddBaseDir.exists()) {
                String bundleId = resource.getName();
                String localPath = resource.getLocalPath();
                // The stamp joins version and MD5, e.g. version "5" and MD5 "c3" give "5_c3", so a
                // changed checksum under the same version still forces an unzip.
                String remoteVersion = resource.getVersion() + "_" + resource.getMd5();
                CIPStorageCenter preferencesBundleVersion = CIPStorageCenter.instance(AppContextHolder.getInstance().getContext(), "mtc_dd_local_version", 1);
                // Null means no stamp was ever stored for this bundle, which always leads to an
                // unzip.
                String localVersion = preferencesBundleVersion.getString(bundleId, (String)null);
                LogUtils.logWarning("MTCDDLoader", "处理DD 预加载资源 bundleId: " + bundleId + "  getLocalPath: " + localPath);
                boolean isLocalUnzipedBundleExist = false;

                try {
                    // True when the base directory holds at least one entry of any kind; an
                    // exception while listing leaves it false.
                    if (ddBaseDir.exists() && ddBaseDir.isDirectory() && ddBaseDir.list() != null && Objects.requireNonNull(ddBaseDir.list()).length > 0) {
                        isLocalUnzipedBundleExist = true;
                    }
                } catch (Exception ignored) {
                }

                if (isLocalUnzipedBundleExist && localVersion != null) {
                    LogUtils.logWarning("MTCDDLoader", "处理DD 预加载资源 bundleId: " + bundleId + " remoteVersion=" + remoteVersion + " localVersion=" + localVersion);
                    if (TextUtils.equals(remoteVersion, localVersion)) {
                        LogUtils.logWarning("MTCDDLoader", "处理DD 预加载资源 bundleId: " + bundleId + " localVersion == remoteVersion 资源已准备完毕 ");
                        return true;
                    } else {
                        LogUtils.logWarning("MTCDDLoader", "处理DD 预加载资源 bundleId: " + bundleId + " localVersion != remoteVersion 执行解压操作");
                        isLocalUnzipedBundleExist = ZipUtils.unzip(localPath, ddBaseDir.getPath());
                        if (isLocalUnzipedBundleExist) {
                            // The stamp is written only after a successful unzip, so a failed
                            // unzip is retried on the next result.
                            CIPStorageCenter.instance(AppContextHolder.getInstance().getContext(), "mtc_dd_local_version", 1).setString(bundleId, remoteVersion);
                        }

                        return isLocalUnzipedBundleExist;
                    }
                } else {
                    LogUtils.logWarning("MTCDDLoader", "处理DD 预加载资源 bundleId: " + bundleId + "  未解压 执行解压操作");
                    // These are the same unzip-then-stamp steps as above, run when there is no
                    // stamp or the directory is empty.
                    isLocalUnzipedBundleExist = ZipUtils.unzip(localPath, ddBaseDir.getPath());
                    if (isLocalUnzipedBundleExist) {
                        CIPStorageCenter.instance(AppContextHolder.getInstance().getContext(), "mtc_dd_local_version", 1).setString(bundleId, remoteVersion);
                    }

                    return isLocalUnzipedBundleExist;
                }
            } else {
                LogUtils.logVerbose("MTCDDLoader", "检查缓存与解压失败,无效数据 resource : " + resource.getName());
                return false;
            }
        }
    }
}
