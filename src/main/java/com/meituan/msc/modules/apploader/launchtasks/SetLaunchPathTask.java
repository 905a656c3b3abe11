/*
 * Synchronous launch task that turns a requested launch path into the path to load, and its result
 * is read by FetchBuzPkgTask. A null path is first replaced by the meta info's entry path. rawPath
 * returns the path without any further resolution. Otherwise a custom path is used when the path
 * is not preferred, or when preferCustom is set and strictMode is not. Failing that, a default
 * path is used when preferCustom is set or the path is not strict, and otherwise the path is
 * returned as given.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.SyncTask;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.AppUpdateInfo;
import com.meituan.msc.modules.update.bean.AppInfo;

public final class SetLaunchPathTask extends SyncTask {
    /**
     * Overwritten by execute when it is null, so a later run of the same instance reuses the entry
     * path instead of reading meta info again.
     */
    Object launchPath;
    private boolean preferCustom;
    private boolean strictMode;
    private boolean rawPath;
    private MSCEngine engine;

    public SetLaunchPathTask(MSCEngine engine, String launchPath, boolean preferCustom) {
        super("SetLaunchPath");
        this.launchPath = launchPath;
        this.engine = engine;
        this.preferCustom = preferCustom;
    }

    public SetLaunchPathTask(MSCEngine engine, String launchPath, boolean preferCustom, boolean strictMode, boolean rawPath) {
        this(engine, launchPath, preferCustom);
        this.strictMode = strictMode;
        this.rawPath = rawPath;
    }

    @Override
    public final Object execute(TaskContext context) {
        Task fetchMetaInfoTask = context.findTask(FetchMetaInfoTask.class);
        // The path is filled in only when a FetchMetaInfoTask is in the context, and that task's
        // result must not be null here. Without that task the path stays null.
        if (launchPath == null && fetchMetaInfoTask != null) {
            AppInfo appInfo = context.getResult((FetchMetaInfoTask) fetchMetaInfoTask);
            launchPath = appInfo.getEntryPath();
        }
        if (rawPath) {
            return (String) launchPath;
        }
        AppUpdateInfo updateInfo = engine.getAppUpdateInfo();

        String customPath = updateInfo.resolveCustomPath((String) launchPath);
        if (!TextUtils.isEmpty(customPath)) {
            // By default the custom path is taken only when the launch path is not a preferred
            // path.
            boolean useCustomPath = !updateInfo.isPreferredPath((String) launchPath);

            if (preferCustom) {
                // preferCustom replaces the preferred-path check entirely. For example,
                // preferCustom true with strictMode true skips a non-empty custom path, and
                // resolution moves on to the default path.
                useCustomPath = !strictMode;
            }

            if (useCustomPath) {
                return customPath;
            }
        }

        String defaultPath = updateInfo.resolveDefaultPath((String) launchPath);
        if (!TextUtils.isEmpty(defaultPath)) {
            boolean isStrictPath = updateInfo.isStrictPath((String) launchPath);
            // preferCustom also lets a strict path use its default path. Without preferCustom, a
            // strict path falls through and is returned unchanged.
            if (preferCustom || !isStrictPath) {
                return defaultPath;
            }
        }
        // Reached when neither a custom path nor a default path was chosen.
        return (String) launchPath;
    }
}
