/*
 * Loads a locally stored bundle into memory. It resolves the bundle directory under the store
 * manager's path, or from a package cache entry, and parses meta.json as the manifest. It reads
 * the style JSON from a zip or a plain file, and the binary from a zip or a plain qbc file,
 * checking each against the manifest's MD5 values. On a failed check it deletes the directory,
 * stores a CacheException in the DownloadTask's error and throws it. On success it fills path,
 * key, cache and an accumulated byte size on the same DownloadTask and passes it to complete.
 */
package com.sankuai.waimai.mach.manager_new.gundam.ioq;

import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.waimai.mach.common.MachManager;
import com.sankuai.waimai.mach.common.PackageCache;
import com.sankuai.waimai.mach.manager.cache.BundleManifest;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.mach.manager_new.options.IoTask;
import com.sankuai.waimai.mach.utils.HashUtils;
import com.sankuai.waimai.machpro.MachProRuntime;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

public final class LoadBundleTask extends IoTask<DownloadTask> {
    private final DownloadTask bundle;

    public LoadBundleTask(BundleLoadParams bundleLoadParams, DownloadTask downloadTask) {
        super(bundleLoadParams);
        this.bundle = downloadTask;
    }

    private void deleteLocalBundle(File file) {
        FileUtils.deleteFile(file);
        PushLogger.log("IOTaskLoadGundam | " + BundleUtils2.getDirName(getBundleInfo()) + "加载错误，删除本地文件");
    }

    @Override
    public final void run() throws Exception {
        BundleInfo bundleInfo = getBundleInfo();
        String bundleName = bundleInfo.getName();
        // The default location is bundlePath/name/dirName, under the same root that
        // MPGundamStoreManager scans when cleaning.
        String targetBundlePathName = MPGundamStoreManager.getInstance().getBundlePath() + File.separator + bundleName;
        String bundleDirName = BundleUtils2.getDirName(bundleInfo);
        String cachePath = targetBundlePathName + File.separator + bundleDirName;
        String bundleVersion = bundleInfo.getBundleVersion();
        PackageCache packageCache;
        CachedBundle cachedBundle;
        String metaText;
        BundleManifest manifest;
        InputStream openStream;
        // With the package cache enabled, an entry for this name replaces both the directory and
        // the version.
        if (MachProRuntime.getRuntime().getConfig().packageCacheEnabled) {
            packageCache = MachManager.getInstance().getPackageCache();
            if (!(packageCache == null || packageCache.getEntry(bundleName) == null)) {
                cachePath = packageCache.getEntry(bundleName).path;
                bundleVersion = packageCache.getEntry(bundleName).version;
            }
        }
        File cacheFile = new File(cachePath);
        // A missing directory fails without deleting anything, unlike the later checks.
        if (!cacheFile.exists()) {
            this.bundle.error = new CacheException(17810);
            throw this.bundle.error;
        }
        cachedBundle = new CachedBundle();
        cachedBundle.setUrl(bundleName);
        cachedBundle.setVersion(bundleVersion);
        cachedBundle.setKey(bundleName);
        cachedBundle.setPath(cachePath);
        cachedBundle.setBundleName(bundleName);

        String metaPath = cachePath + File.separator + "meta.json";
        String styleZipFile = cachePath + "/bundle.css.json.zip";
        String styleJsonPath = cachePath + File.separator + "bundle.css.json";
        String binaryZipPath = cachePath + "/bundle.qbc.zip";
        String binaryPath = cachePath + "/bundle.qbc";
        metaText = BundleUtils2.readText(metaPath);
        manifest = new Gson().fromJson(metaText, BundleManifest.class);
        // Gson returns null for empty or missing text, and a manifest without MD5 values can't
        // verify the files below, so both cases discard the bundle.
        if (manifest == null || manifest.getMd5() == null) {
            deleteLocalBundle(cacheFile);
            this.bundle.error = new CacheException(17904);
            throw this.bundle.error;
        }
        // Only this exact quickjs version string is accepted; any other value, including null,
        // discards the bundle.
        if (!TextUtils.equals(manifest.getQuickjsVersion(), "2021-03-27")) {
            deleteLocalBundle(cacheFile);
            this.bundle.error = new CacheException(17905);
            throw this.bundle.error;
        }
        // size is added to, not set, so it sums the meta, style and binary file lengths on top of
        // any value the DownloadTask already held.
        this.bundle.size += new File(metaPath).length();
        cachedBundle.setManifest(manifest);
        // The zip path is tried first, and the plain JSON file is read only if the zip gives no
        // text; File.length() is 0 for a missing file, so a 300-byte meta with no style file adds
        // just 300 before the empty-text check throws.
        metaText = FileUtils.readText(styleZipFile);
        if (!TextUtils.isEmpty(metaText)) {
            this.bundle.size += new File(styleZipFile).length();
        } else {
            metaText = BundleUtils2.readText(styleJsonPath);
            this.bundle.size += new File(styleJsonPath).length();
        }
        if (metaText != null) {
            metaText = metaText.trim();
        }
        if (TextUtils.isEmpty(metaText)) {
            deleteLocalBundle(cacheFile);
            this.bundle.error = new CacheException(17906);
            throw this.bundle.error;
        }
        // If hashing yields an empty string, the comparison is skipped and the style is accepted
        // unchecked.
        String calcJsonMd5 = HashUtils.md5Text(metaText);
        if (!TextUtils.isEmpty(calcJsonMd5)) {
            if (!TextUtils.equals(manifest.getMd5().getBundleCssJson(), calcJsonMd5)) {
                deleteLocalBundle(cacheFile);
                this.bundle.error = new CacheException(17907);
                throw this.bundle.error;
            }
        }
        // The trimmed text that was hashed is also what gets parsed into the extras map.
        cachedBundle.setExtras(new Gson().fromJson(metaText, new TypeToken<Map<String, Object>>() {
        }.getType()));
        byte[] binaryBytes;
        // A stream from the zip path takes precedence, and its bytes must hash to exactly the
        // manifest's qbc MD5.
        openStream = FileUtils.openStream(binaryZipPath);
        if (openStream != null) {
            binaryBytes = MPUtils.readStream(openStream);
            if (binaryBytes == null || binaryBytes.length <= 0) {
                deleteLocalBundle(cacheFile);
                this.bundle.error = new CacheException(17908);
                throw this.bundle.error;
            }
            String expectedMd5 = manifest.getMd5().getBundleQbc();
            String realMd5 = HashUtils.md5Bytes(binaryBytes);
            if (!realMd5.equals(expectedMd5)) {
                deleteLocalBundle(cacheFile);
                this.bundle.error = new CacheException(17909);
                throw this.bundle.error;
            }
            this.bundle.size += new File(binaryZipPath).length();
        } else {
            FileInputStream fileInputStream = null;
            File qbcFile = new File(binaryPath);
            if (!qbcFile.exists()) {
                deleteLocalBundle(cacheFile);
                this.bundle.error = new CacheException(17908);
                throw this.bundle.error;
            }
            String expectedMd5 = manifest.getMd5().getBundleQbc();
            String realMd5 = HashUtils.md5File(qbcFile);
            // Here an empty computed hash counts as a match, unlike the zip branch, which requires
            // equality.
            boolean sameMd5 = (TextUtils.isEmpty(realMd5) || TextUtils.equals(realMd5, expectedMd5));
            if (!sameMd5) {
                deleteLocalBundle(cacheFile);
                this.bundle.error = new CacheException(17909);
                throw this.bundle.error;
            }
            // Closing in finally releases the file handle even when the read throws.
            try {
                fileInputStream = new FileInputStream(qbcFile);
                binaryBytes = MPUtils.readStream(fileInputStream);
            } finally {
                FileUtils.closeQuietly(fileInputStream);
            }
            if (binaryBytes == null || binaryBytes.length <= 0) {
                deleteLocalBundle(cacheFile);
                this.bundle.error = new CacheException(17908);
                throw this.bundle.error;
            }
            this.bundle.size += new File(binaryPath).length();
        }
        // The DownloadTask's path, key and cache are written only after every check passes; a
        // failed load leaves them untouched, though size may already include the lengths added so
        // far.
        cachedBundle.setData(binaryBytes);
        this.bundle.path = cachedBundle.getPath();
        // key is the directory name, the same field cleanBundles uses to remove map entries and
        // stored records.
        this.bundle.key = bundleDirName;
        this.bundle.cache = cachedBundle;
        complete(this.bundle);
    }

    @Override
    protected final String getTaskName() {
        return "IOTaskLoadGundam | ";
    }

    @Override
    protected final int getPriority() {
        // Priority 10 here, against 20 for DeleteBundleTask.
        return 10;
    }

    @Override
    public final void finish() {
        super.finish();
    }

    /**
     * Returns the data held by IoTask rather than the bundle field.
     */
    public final DownloadTask getBundle() {
        return data;
    }

}
