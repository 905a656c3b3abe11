/*
 * Downloads bundle zips over HTTP with OkHttp into the storage download directory, checks them and
 * hands them to a BundleInstallConfig. The config decides whether an install is needed, performs
 * it and names the target path for the success event. installBundleWithMetaBundles runs
 * installBundle over the meta bundles in order and then the bundle itself. installBundle turns
 * each outcome into a fail or success event for the optional listener and returns whether it
 * succeeded. The zip is deleted whether the install succeeded or failed.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads and installs a bundle listed by the bundle server, its meta bundles first: each package is
 * downloaded to the download directory, its zip MD5 checked when given, and installed through the config. The
 * listener is told of each bundle's start and of its success or failure.
 */
public class BundleInstaller {
    private final Context mContext;
    private final BundleInstallConfig mConfig;
    private final OkHttpClient mClient;

    public BundleInstaller(Context context, BundleInstallConfig config) {
        mContext = context;
        mConfig = config;
        // A timeout of zero or less falls back to 30000 ms; for example, a config returning 0 gets
        // a 30 s read timeout. Only the read timeout is set here.
        int timeout = config.getDownloadTimeout();
        mClient = new OkHttpClient.Builder()
                .readTimeout(timeout > 0 ? timeout : 30000, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Installs the bundle's meta bundles, then the bundle; false when any of them failed. */
    public boolean installBundleWithMetaBundles(ResponseBundle bundle, boolean bringToFront, BundleInstallListener listener) {
        if (bundle.meta != null) {
            for (ResponseBundle meta : bundle.meta) {
                // Stops at the first failing meta bundle, so the main bundle is not attempted;
                // meta bundles installed earlier stay installed.
                if (!installBundle(meta, bringToFront, listener)) {
                    return false;
                }
            }
        }
        return installBundle(bundle, bringToFront, listener);
    }

    /** Installs one bundle unless the config says it is installed already; false when it failed. */
    public boolean installBundle(ResponseBundle bundle, boolean bringToFront, BundleInstallListener listener) {
        // An already installed bundle counts as success, but no start or end event reaches the
        // listener.
        if (!mConfig.needToInstallBundle(bundle.name, bundle.version, false, bundle.productType)) {
            return true;
        }
        if (listener != null) {
            listener.onBundleInstallStart(new BundleInstallListener.BundleInstallStartEvent(bundle.name, bundle.version,
                    BundleInstallType.DOWNLOAD));
        }
        long start = System.currentTimeMillis();
        File zip = new File(MRNStorageManager.createInstance(mContext).getBundleDownloadDir(), bundle.getCompleteName() + ".zip");
        BundleInstallFailError error = null;
        long bytes = 0;
        try {
            if (TextUtils.isEmpty(bundle.url)) {
                error = new BundleInstallFailError(BundleInstallFailError.DOWNLOAD_FAILED, "no download url", null);
            } else {
                bytes = download(bundle.url, zip);
                // The MD5 check is skipped when the listing gives no zipMd5, and it ignores hex
                // letter case.
                if (!TextUtils.isEmpty(bundle.zipMd5) && !bundle.zipMd5.equalsIgnoreCase(md5(zip))) {
                    error = new BundleInstallFailError(BundleInstallFailError.MD5_MISMATCH, "zip md5 mismatch", null);
                } else {
                    BundleInstallOptions options = new BundleInstallOptions();
                    options.tags = bundle.tags;
                    if (!mConfig.installBundle(bundle.name, bundle.version, zip, options)) {
                        error = new BundleInstallFailError(BundleInstallFailError.UNZIP_FAILED, "install failed", null);
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is mapped here, so an MD5 read failure is also reported as
            // DOWNLOAD_FAILED. Any other exception from the config propagates after the finally
            // block.
            error = new BundleInstallFailError(BundleInstallFailError.DOWNLOAD_FAILED, "download failed", e);
        } finally {
            // Runs on success and on every failure, so the config must be done with the zip file
            // before its installBundle returns.
            zip.delete();
        }
        if (listener != null) {
            if (error != null) {
                listener.onBundleInstallFail(new BundleInstallListener.BundleInstallFailEvent(bundle.name, bundle.version,
                        error, BundleInstallType.DOWNLOAD, bringToFront, false, false));
            } else {
                // Elapsed time and size are narrowed to int, and the size is clamped first; for
                // example, 3000000000 bytes is reported as 2147483647.
                listener.onBundleInstallSuccess(new BundleInstallListener.BundleInstallSuccessEvent(bundle, bundle.name,
                        bundle.version, null, mConfig.getInstallTargetPath(bundle.name, bundle.version, false),
                        BundleInstallType.DOWNLOAD, bringToFront, false, start,
                        (int) (System.currentTimeMillis() - start), (int) Math.min(bytes, Integer.MAX_VALUE), false));
            }
        }
        return error == null;
    }

    private long download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = mClient.newCall(request).execute()) {
            // A non-2xx status or a missing body becomes an IOException, which installBundle
            // reports as DOWNLOAD_FAILED.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            // The download directory is ensured before the output stream opens, because
            // FileOutputStream does not create parent directories.
            FileUtil.ensureDirValid(target.getParentFile());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                FileUtil.copy(in, out);
            }
        }
        // The size reported is the file's length on disk after the copy.
        return target.length();
    }

    /**
     * Hashes the file in 8 KB chunks, so a large zip never has to fit in memory. The hex text
     * comes from FileUtil.bytesToHexString.
     */
    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return FileUtil.bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Wraps the missing-algorithm case so that callers handle a single exception type.
            throw new IOException(e);
        }
    }
}
