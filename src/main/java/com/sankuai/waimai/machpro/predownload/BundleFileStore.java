/*
 * Guards the pre-downloaded bundle files on disk with one read-write lock, shared through a lazily
 * created singleton. Existence checks and copies take the read lock, while pruning, deleting and
 * saving take the write lock, so reads through this class do not overlap a delete or save. File
 * locations come from PreDownloadManager's getBundleDir and getBundlePath, and saveBundle returns
 * a string status code that PreDownloadTask reports.
 */
package com.sankuai.waimai.machpro.predownload;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.waimai.mach.log.Logger2;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.download.BundleDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BundleFileStore {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * True only when the file for this exact version exists, so an older version left in the same
     * directory does not count.
     */
    public final boolean isDownloaded(BundleInfo info) {
        try {
            lock.readLock().lock();
            return new File(PreDownloadManager.getInstance().getBundlePath(info)).exists();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Deletes every entry under the bundle root whose name matches no machId in the list, so an
     * empty list clears the whole root. Each entry is compared against the full list, so the cost
     * is entries times bundles.
     */
    public final void deleteStaleBundles(List<BundleInfo> bundles) {
        ReadWriteLock writeLock = lock;
        try {
            boolean preDownloadEnabledOrExist;
            BundleInfo bundleInfo;
            writeLock.writeLock().lock();
            File[] listFiles = new File(BundleDirs.getRoot()).listFiles();
            // listFiles returns null when the root is missing or is not a directory, and then
            // nothing is deleted.
            if (listFiles != null) {
                for (File file : listFiles) {
                    preDownloadEnabledOrExist = false;
                    Iterator iterator = bundles.iterator();
                    while (iterator.hasNext()) {
                        bundleInfo = (BundleInfo) iterator.next();
                        if (TextUtils.equals(file.getName(), bundleInfo.getMachId())) {
                            preDownloadEnabledOrExist = true;
                            break;
                        }
                    }
                    if (!preDownloadEnabledOrExist) {
                        // 不在列表中的Bundle目录直接删除
                        FileUtils.deleteFile(file);
                    }
                }
            }
        } finally {
            writeLock.writeLock().unlock();
        }
    }

    public final void deleteBundle(BundleInfo info) {
        try {
            lock.writeLock().lock();
            FileUtils.deleteFile(new File(PreDownloadManager.getInstance().getBundleDir(info)));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * An IOException while opening or copying is caught and ignored, so the method returns
     * normally whether or not the target was written.
     */
    public final void copyBundleTo(BundleInfo info, File target) {
        try {
            lock.readLock().lock();
            try (FileInputStream inputStream = new
                    FileInputStream(PreDownloadManager.getInstance().getBundlePath(info))) {
                try (FileOutputStream outputStream = new FileOutputStream(target)) {
                    FileUtils.copyStream(inputStream, outputStream);
                }
            } catch (IOException ignored) {
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns "0" on success, "4" when the directory or the file cannot be created, and "5" when
     * writing the response fails. The directory is created before the write lock is taken.
     */
    public final String saveBundle(BundleInfo info, Response<ResponseBody> res) {
        File root = new File(PreDownloadManager.getInstance().getBundleDir(info));
        if (!root.exists() && !root.mkdirs()) {
            return "4"; // 目录创建失败
        }
        try {
            lock.writeLock().lock();
            File file = new File(PreDownloadManager.getInstance().getBundlePath(info));
            Logger2.debug("mach_predownload", "download file in ", file.getAbsolutePath());
            // createNewFile returns false if the file already exists, and that case is also
            // reported as "4".
            if (file.createNewFile()) {
                if (!FileUtils.writeResponseToFile(res, file)) {
                    // The partly written file is removed so that isDownloaded does not treat it as
                    // ready.
                    file.delete();
                    return "5"; // 文件写入失败
                }
            } else {
                return "4"; // 文件创建失败
            }
        } catch (IOException ignored) {
            return "4"; // 文件创建失败
        } finally {
            lock.writeLock().unlock();
        }
        return "0";
    }

    private static final class BundleFileStoreHolder {
        private static final BundleFileStore instance = new BundleFileStore();
    }

    public static BundleFileStore getInstance() {
        return BundleFileStoreHolder.instance;
    }

    BundleFileStore() {
    }
}
