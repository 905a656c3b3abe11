/*
 * Decides whether a newer web core must be installed, using the served version and the installed
 * package, then copies the downloaded file into the version directory. The copy is made while
 * holding a file lock named after this process, and only then is the package recorded. Other
 * cached versions are deleted when UpdateScheduler allows it, and two follow-up tasks run. Any
 * throw becomes this task's error through getResult.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.WebViewCacheUtils;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.update.mode.UpdateScheduler;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * The update check: when the served core version is newer than the installed one, downloads it,
 * installs it in its version directory under this process's file lock, and removes the older
 * cached versions when no process holds them (UpdateScheduler). TRUE when a new core was installed.
 */
public class CheckUpdateTask extends BaseTask<Boolean> {
    /**
     * This is the file name of the installed package inside each version directory.
     */
    static final String PACKAGE_FILE = "mtwebview.apk";

    @Depend
    private MTWebViewVersionInfoTask versionInfoTask;
    @Depend
    private PossiblePackageInfoTask possiblePackageInfoTask;
    @Depend
    private DDDDownloadMTWebViewTask downloadTask;
    @Depend
    private DeleteOtherAarchPackageTask deleteOtherAarchPackageTask;
    @Depend
    private DownloadCompleteBroadCast downloadCompleteBroadCast;

    @Override
    protected final Object doWork() throws Throwable {
        // When the check is disabled, no dependency's getResult is called.
        if (!MTWebViewConfigManager.isCheckUpdateEnabled()) {
            return Boolean.FALSE;
        }
        // A null result means that task failed, and its error is kept in that task.
        Integer served = versionInfoTask.getResult();
        if (served == null) {
            throw new IllegalStateException("no web core version served");
        }
        PackageInfo installed = (PackageInfo) possiblePackageInfoTask.getResult();
        // An equal or newer installed version skips the download: installed 120 and served 120
        // gives FALSE. A missing installed package goes on to the download.
        if (installed != null && installed.versionCode >= served) {
            return Boolean.FALSE;
        }
        String path = downloadTask.getResult();
        if (path == null) {
            throw new IllegalStateException("web core download failed");
        }
        String version = String.valueOf(served);
        File dir = WebViewCacheUtils.getVersionDir(version);
        // isDirectory is tested first because mkdirs returns false for a directory that already
        // exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File target = new File(dir, PACKAGE_FILE);
        // channel.lock() blocks until no other process holds this lock file. The resources close
        // in reverse order, releasing the lock before the channel closes.
        try (FileChannel channel = new RandomAccessFile(new File(dir, MTWebViewUtils.getProcessLockName()), "rw").getChannel();
             FileLock lock = channel.lock()) {
            // REPLACE_EXISTING overwrites any earlier copy of the package.
            Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The path is recorded only after the copy has completed.
        MTWebViewConfigManager.setPossiblePackage(served, target.getPath());
        if (UpdateScheduler.canUpdateCache(true)) {
            Set<String> cached = WebViewCacheUtils.getCachedVersions();
            for (String old : cached) {
                // Only the new version survives: with {"118","120"} cached and version "120", the
                // 118 directory is deleted.
                if (!old.equals(version)) {
                    delete(WebViewCacheUtils.getVersionDir(old));
                }
            }
        }
        // getResult catches failures, so these two tasks cannot stop the TRUE result. Their errors
        // stay in getErrors.
        deleteOtherAarchPackageTask.getResult();
        downloadCompleteBroadCast.getResult();
        return Boolean.TRUE;
    }

    /**
     * Deletes depth-first, because a directory is removed only once it is empty. listFiles returns
     * null for a plain file, and the delete results are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
