/*
 * Synchronous launch task that decides whether the launched page has blink enabled. If it does,
 * the task logs a stack trace. Otherwise it reports the page to
 * JsThreadPriorityManager.reportUnavailable with ErrorReportCallback. The check runs only when
 * enableBlinkCheck is set. It first looks at the URI's enableBlink query parameter and then at the
 * horn config's enableBlinkWhiteList. A whitelist entry matching both the engine's app id and the
 * converted page path hands the decision to AppUpdateInfo.isBlinkEnabled. The task always returns
 * null.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.SyncTask;
import com.meituan.msc.common.utils.JsThreadPriorityManager;
import com.meituan.msc.modules.apploader.AppLoaderService;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppUpdateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSThreadPriorityBoostTask extends SyncTask {
    private final MSCEngine engine;
    /**
     * Source of the enableBlink query parameter. It may be null, for example when getIntentUri
     * found no page or intent.
     */
    private final Uri uri;
    // 优先级提升的页面
    private final String pagePath;
    /**
     * When this is false, blink is never treated as enabled and reportUnavailable always runs.
     */
    private final boolean enableBlinkCheck;

    public JSThreadPriorityBoostTask(MSCEngine engine, Uri uri, String pagePath, boolean enableBlinkCheck) {
        super("JSThreadPriorityBoost");
        this.engine = engine;
        this.uri = uri;
        this.pagePath = pagePath;
        this.enableBlinkCheck = enableBlinkCheck;
    }

    /**
     * Returns null when the page, its intent or the intent's data is null.
     */
    public static Uri getIntentUri(ContainerPage containerPage) {
        if (containerPage == null) {
            return null;
        }
        Intent intent = containerPage.getIntent();
        if (intent != null) {
            return intent.getData();
        }
        return null;
    }

    @Override
    public final Object execute(TaskContext context) {
        MSCLogger.logStackTrace();
        boolean isEnableBlink = false;
        if (enableBlinkCheck) {
            if (uri != null) {
                // Only the exact string "true" turns blink on, so "TRUE" or "1" leave it off.
                final String enableBlink = uri.getQueryParameter("enableBlink");
                if (!TextUtils.isEmpty(enableBlink) && !TextUtils.isEmpty(enableBlink) && "true".equals(enableBlink)) {
                    isEnableBlink = true;
                }
            }

            // The whitelist is consulted only when the query parameter did not already enable
            // blink.
            if (!isEnableBlink && engine != null) {
                AppLoaderService appLoaderService = engine.getService(AppLoaderService.class);
                if (appLoaderService != null) {
                    final JSONObject hornJson = appLoaderService.hornConfig();
                    if (hornJson != null) {
                        AppUpdateInfo appUpdateInfo = engine.getService(AppUpdateInfo.class);
                        if (appUpdateInfo != null) {
                            final JSONArray enableBlinkWhiteListArray = hornJson.optJSONArray("enableBlinkWhiteList");
                            if (enableBlinkWhiteListArray != null) {
                                // The field's page path is converted once, before the loop. Each
                                // whitelist entry is compared against this converted form, not the
                                // raw field.
                                final String mscPagePath = com.dianping.codelog.Constants.CodelogUtils.getMscPath(pagePath);
                                for (int i = 0; i < enableBlinkWhiteListArray.length(); i++) {
                                    JSONObject jsonObject = enableBlinkWhiteListArray.optJSONObject(i);
                                    if (jsonObject != null) {
                                        final String appId = jsonObject.optString("appId");
                                        // This local shadows the pagePath field inside the loop,
                                        // and the field is used here only through mscPagePath.
                                        final String pagePath = jsonObject.optString("pagePath");

                                        // A missing key reads as "", so an entry lacking appId or
                                        // pagePath does not match a non-empty value. The first
                                        // matching entry decides and stops the loop, and
                                        // isBlinkEnabled may still return false for a whitelisted
                                        // page.
                                        if (TextUtils.equals(appId, engine.getAppId()) && TextUtils.equals(pagePath, mscPagePath)) {
                                            isEnableBlink = appUpdateInfo.isBlinkEnabled(mscPagePath);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (isEnableBlink) {
            MSCLogger.logStackTrace();
        } else {
            // Reached when the check is off, when the query parameter is absent or not "true", or
            // when no whitelist entry matched or enabled blink.
            JsThreadPriorityManager.reportUnavailable(engine, pagePath, new ErrorReportCallback());
        }
        return null;
    }
}
