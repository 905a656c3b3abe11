/*
 * Controls when the main and secondary update flags in MTWebViewConfigManager may be cleared.
 * canUpdateCache scans every cached MTWebView version directory and probes each file with a
 * non-blocking file lock to see whether another process holds it, using the matching record set as
 * an exception list. applyPendingUpdates clears flags at once, while scheduleUpdateChecks does the
 * same on a short-lived background thread after a delay. The enable methods and updateRecordEntry
 * feed the flags and record sets these checks read. Flags are only set, and pending ones only
 * applied, when CIPSStrategy.isSensitiveEnabled() is true.
 */
package com.meituan.mtwebkit.internal.update.mode;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.WebViewCacheUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class UpdateScheduler {
    /**
     * Lock file name of the current process; canUpdateCache never probes a file with this name and
     * handles it separately.
     */
    private static final String lockName = MTWebViewUtils.getProcessLockName();

    public static void enableMainUpdate() {
        if (CIPSStrategy.isSensitiveEnabled()) {
            MTWebViewConfigManager.setMainUpdateEnabled(true);
        }
    }

    public static void enableSecondaryUpdate() {
        if (CIPSStrategy.isSensitiveEnabled()) {
            MTWebViewConfigManager.setSecondaryUpdateEnabled(true);
        }
    }

    public static void applyPendingUpdates() {
        // Main and secondary are checked independently, so one flag can be cleared while the other
        // stays set.
        if (CIPSStrategy.isSensitiveEnabled() && canUpdateCache(true)) {
            clearUpdateFlag(true);
        }

        if (CIPSStrategy.isSensitiveEnabled() && canUpdateCache(false)) {
            clearUpdateFlag(false);
        }
    }

    public static void scheduleUpdateChecks() {
        scheduleDelayedCheck(true);
        scheduleDelayedCheck(false);
    }

    // 满足更新条件时，延时（10s / 2s）后清除对应的 update 标记
    private static void scheduleDelayedCheck(final boolean main) {
        boolean updateEnabled = main ? MTWebViewConfigManager.isMainUpdateEnabled()
                : MTWebViewConfigManager.isSecondaryUpdateEnabled();
        if (updateEnabled) {
            // A new single-thread executor is created for each call; both branches of run() shut
            // it down, so its thread ends after this one check.
            final ScheduledExecutorService executor = Jarvis
                    .newSingleThreadScheduledExecutor("LowFreqAndStorageCheckUpdate");
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // Availability is decided once, before the delay; the flag is then cleared
                    // after the sleep without checking again.
                    if (canUpdateCache(main)) {
                        try {
                            if (main) {
                                Thread.sleep(10000);
                            } else {
                                Thread.sleep(2000);
                            }
                            clearUpdateFlag(main);
                        } catch (InterruptedException e) {
                            // The finally block still shuts the executor down before this
                            // exception leaves run().
                            throw new RuntimeException(e);
                        } finally {
                            executor.shutdown();
                        }
                    } else {
                        executor.shutdown();
                    }
                }
            });
        }
    }

    // update 标记开启时记录该条目，否则移除记录
    private static void updateRecordSet(String dirName, boolean main) {
        // The set is changed in place and then written back through the matching setter.
        Set<String> list = main ? MTWebViewConfigManager.getMainRecordSet()
                : MTWebViewConfigManager.getSecondaryRecordSet();
        if (main ? MTWebViewConfigManager.isMainUpdateEnabled()
                : MTWebViewConfigManager.isSecondaryUpdateEnabled()) {
            list.add(dirName);
        } else {
            list.remove(dirName);
        }
        if (main) {
            MTWebViewConfigManager.setMainRecordSet(list);
        } else {
            MTWebViewConfigManager.setSecondaryRecordSet(list);
        }
    }

    // 判断是否可以更新，所有进程没占用、没有记录无法更新两种情况
    public static boolean canUpdateCache(boolean main) {
        // 所有的 mtwebview 版本
        Set<String> check_files = WebViewCacheUtils.getCachedVersions();
        if (check_files == null) {
            // 为空时直接允许更新
            return true;
        }
        // Starts true and only ever turns false; break leaves just the inner file loop, and later
        // versions are still scanned but cannot turn it back to true.
        boolean file_canUpdate = true;
        // 遍历要更新的版本
        for (String fileName : check_files) {
            File folder = WebViewCacheUtils.getVersionDir(fileName);
            // Missing version directories, plain files and null listings are skipped and raise no
            // objection.
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    // 遍历版本目录下的文件
                    for (File file : files) {
                        // 判断进程锁是否存在，进程锁存在的话说明有进程在使用
                        String entry_name = file.getName();
                        // A record overrides a held lock: a lock file held by another process but
                        // listed in the main record set does not block a main update.
                        boolean hasRecord = main ? MTWebViewConfigManager.getMainRecordSet()
                                .contains(entry_name)
                                : MTWebViewConfigManager.getSecondaryRecordSet()
                                        .contains(entry_name);
                        boolean disagree_update = false;
                        // 特别排除自身锁
                        if (!(lockName.equals(file.getName()))) {
                            RandomAccessFile raf = null;
                            try {
                                // 尝试获取文件锁
                                raf = new RandomAccessFile(file, "rw");
                                // tryLock returns null instead of waiting when another process
                                // holds the lock; a lock obtained here is released at once,
                                // because it is only a probe.
                                FileLock fileLock = raf.getChannel()
                                        .tryLock();
                                if (fileLock != null) {
                                    // 未占用
                                    fileLock.release();
                                } else {
                                    // 获取不到文件锁，说明有进程占用这个版本
                                    disagree_update = true;
                                }
                            } catch (IOException e) {
                                // 文件锁获取异常，可能是文件锁被占用，说明有进程占用这个版本
                                disagree_update = true;
                            } finally {
                                // Closing also closes the channel; close errors are ignored
                                // because the probe result is already decided.
                                if (raf != null) {
                                    try {
                                        raf.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                            if (disagree_update
                                    && !hasRecord) { //如果没有记录 就不能更新  则需要改变返回值
                                file_canUpdate = false;
                                break;
                            }
                        }
                        // 自身锁文件：已加载且没有记录时不能更新
                        if (lockName.equals(file.getName())) {
                            // The process's own lock file blocks only when MTWebView is already
                            // loaded and this entry has no record.
                            if (MTWebViewManager.isMTWebViewLoaded()) {
                                if (!hasRecord) {
                                    file_canUpdate = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return file_canUpdate;
    }

    // 按 update 标记在两组记录中添加或移除该条目
    public static void updateRecordEntry(String entryName) {
        // Each set follows its own flag: with main enabled and secondary disabled, the entry is
        // added to the main set and removed from the secondary one.
        updateRecordSet(entryName, true);
        updateRecordSet(entryName, false);
    }

    // 清除对应的 update 标记
    private static void clearUpdateFlag(boolean main) {
        if (main) {
            MTWebViewConfigManager.setMainUpdateEnabled(false);
        } else {
            MTWebViewConfigManager.setSecondaryUpdateEnabled(false);
        }
    }

    public static boolean isUpdateEnabled() {
        // Requires both the check-update config switch and the sensitive-data strategy.
        return (MTWebViewConfigManager.isCheckUpdateEnabled() && CIPSStrategy.isSensitiveEnabled());
    }
}
