/*
 * Collects tags about one page of an MSCEngine app and sends a single
 * msc.page.exception.record.count record through MSCReporter when its service or page render has
 * not reached a success stage. Setters either store page facts in fields that steer the decision
 * or add them as tags to extraFields. baseFields holds app and environment tags, filled at
 * construction and on each report until a publishId is found. report chooses exit or hide, and
 * reportInner applies its gates in order: needReport, base package version, renderer, success
 * state. The record carries baseFields merged with extraFields, and its duration is pageDuration.
 */
package com.meituan.msc.modules.reporter.prexception;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.codelog.Constants.CodelogUtils;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.AppMetaInfo;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.sankuai.common.utils.VersionUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;

public final class PageExceptionRecordReporter {
    public final String tag;
    private final MSCEngine engine;
    /**
     * Per-page tags added by the setters through putField; on a key shared with baseFields, these
     * values win when the maps are merged.
     */
    private final ConcurrentHashMap extraFields;
    /**
     * App-level tags: app id, SDK version and env are set here, then publishId, mscAppVersion and
     * basePkgVersion come from the app meta info.
     */
    private final ConcurrentHashMap baseFields;
    private String pagePath;
    private String basePkgVersion;
    private long pageDuration;

    /**
     * Set by setWidget; it chooses the widget or page form of the operation and feeds the widget
     * tag.
     */
    private boolean isFirstPage;
    /**
     * Set by setFirstPage and sent only as the isFirstPage tag.
     */
    private boolean isFirstPageFlag;
    private boolean needReport;
    private boolean isWhiteForegroundShow;

    private boolean pageExitForced;
    private boolean isNativeRenderer;
    public volatile String pageStage = "page_default";

    public volatile String serviceStage = "service_default";

    public PageExceptionRecordReporter(@NonNull MSCEngine engine) {

        // The identity hash in hex lets log lines from separate instances be told apart.
        tag = "PageExceptionRecordReporter@" + Integer.toHexString(this.hashCode());
        extraFields = new ConcurrentHashMap();
        baseFields = new ConcurrentHashMap();
        isFirstPage = false;
        isFirstPageFlag = false;
        basePkgVersion = "";
        needReport = true;
        isWhiteForegroundShow = false;
        pageExitForced = false;
        isNativeRenderer = true;
        this.engine = engine;
        baseFields.put("mscAppId", String.valueOf(engine.getAppId()));
        baseFields.put("sdkVersion", "1.79.2");
        // Before MSCEnvHelper is initialised, the env tag defaults to test.
        if (MSCEnvHelper.isInited()) {
            baseFields.put("env", MSCEnvHelper.getEnvInfo().isProdEnv() ? "prod" : "test");
        } else {
            baseFields.put("env", "test");
        }
    }

    public final void report(boolean forceReport) {
        // checkState is true for a forced report or after setPageExitForced(true), and it only
        // decides Exit versus Hide in the operation.
        if (forceReport || pageExitForced) {
            reportInner(true);
        } else {
            reportInner(false);
        }
    }

    protected final void reportInner(boolean checkState) {
        if (!needReport) {
            MSCLogger.log(tag, "#reportInner,return by needReportExceptionDot");
            return;
        }

        // Runs on each report until a non-empty publishId has been stored; after that,
        // basePkgVersion keeps the value read in the last run.
        if (!baseFields.containsKey("publishId")) {
            AppMetaInfo appInfo = engine.getAppMetaInfo();
            AppInfo appInfoV2 = appInfo.getAppInfo();
            if (appInfoV2 != null) {
                String publishId = appInfoV2.getPublishId();
                String mscAppVersion = appInfoV2.getVersion();
                if (!TextUtils.isEmpty(publishId)) {
                    baseFields.put("publishId", publishId);
                }
                if (!TextUtils.isEmpty(mscAppVersion)) {
                    baseFields.put("mscAppVersion", mscAppVersion);
                }
            }
            if (appInfo.getBasePackage() != null && !TextUtils.isEmpty(basePkgVersion = appInfo.getBasePackage().getVersion())) {
                baseFields.put("basePkgVersion", basePkgVersion);
            }
        }

        // Reporting stops when the base package version compares below this fixed minimum.
        if (VersionUtils.compareVersion(basePkgVersion, "1.36.1.154") < 0) {
            MSCLogger.log(tag, "#reportInner,return by mBasePkgVersion is lower than ", "1.36.1.154");
            return;
        }

        if (!isNativeRenderer) {
            MSCLogger.log(tag, "#reportInner,return by native renderer");
            return;
        }

        MSCLogger.log(tag, "#reportInner, isServiceSuccess:", isServiceSuccess(), ", isPageSuccess:", isPageRenderSuccess());
        // A record is sent only when at least one of the two states is not a success.
        if (isServiceSuccess() && isPageRenderSuccess()) {
            MSCLogger.log(tag, "#reportInner,return by service and page state success.");
            return;
        }

        // Example: isFirstPage true with checkState false gives widgetHide, and both false give
        // pageHide.
        String operation = isFirstPage ?
                checkState ?
                        "widgetExit" : "widgetHide" : checkState ? "pageExit" : "pageHide";

        putField("operation", operation);
        putField("widget", String.valueOf(isFirstPage));
        putField("isFirstPage", String.valueOf(isFirstPageFlag));
        // Both-success already returned above, so true here means the service launched and only
        // the page failed.
        putField("onlyPageException", isServiceSuccess());
        boolean isWhiteShitConfig = MSCConfig.isReportWhiteForegroundEnabled(engine.getAppId());
        if (isNativeRenderer && isWhiteShitConfig) {
            putField("isWhiteForegroundShow", isWhiteForegroundShow);
        }

        if (engine.loadingViewEnabled) {
            // Both lookups are keyed by pagePath, which is null if setPagePath was never called;
            // putField drops any null result.
            String loadingMode = engine.getAppMetaInfo().getLoadingViewHideMode(pagePath);
            String fallbackType = engine.getAppMetaInfo().getLoadingViewHideFallback(pagePath);
            putField("loadingViewHideMode", loadingMode);
            putField("loadingViewHideFallback", fallbackType);
        }

        DurationRecord durationRecord = new MSCReporter().record("msc.page.exception.record.count");

        // The tags are copied into a fresh map, so later setter calls do not change the tags of a
        // record already sent.
        HashMap reportMap = new HashMap<>(baseFields);
        reportMap.putAll(extraFields);
        durationRecord.addTags(reportMap);
        // Zero unless setPageDuration was called.
        durationRecord.setDuration(pageDuration);
        durationRecord.send();
    }

    public final void setPagePath(String pagePath) {
        this.pagePath = pagePath;
        putField("pagePath", pagePath);
        putField("purePath", CodelogUtils.getMscPath(pagePath));
    }

    public final void setPageStage(String pageStage) {
        putField("pageStage", pageStage);
        // The volatile field feeds isPageRenderSuccess, which decides at report time whether
        // anything is sent.
        this.pageStage = pageStage;
    }

    public final void setServiceStage(String serviceStage) {
        putField("serviceStage", serviceStage);
        this.serviceStage = serviceStage;
    }

    /**
     * ConcurrentHashMap rejects null values, so a null argument is skipped and any earlier value
     * for the key stays; a non-null value replaces it.
     */
    private void putField(String key, Object value) {
        if (value != null) {
            extraFields.put(key, value);
        }
    }

    public final long getPageDuration() {
        return pageDuration;
    }

    /**
     * Any renderer other than native counts as a failure; otherwise success is either the
     * firstRender stage or the snapshot interactive stage.
     */
    protected final boolean isPageRenderSuccess() {
        if (!isNativeRenderer) {
            return false;
        }
        if ("page_firstRender".equals(pageStage) ||
                "page_snapshot_interactive".equals(pageStage)) {
            return true;
        }
        return false;
    }

    /**
     * Success needs the native renderer and the service_appLaunch stage.
     */
    protected final boolean isServiceSuccess() {
        if (!isNativeRenderer) {
            return false;
        }
        if ("service_appLaunch".equals(serviceStage)) {
            return true;
        }
        return false;
    }

    /**
     * Once this is true, every later report(false) is treated as an exit.
     */
    public final void setPageExitForced(boolean pageExitForced) {
        this.pageExitForced = pageExitForced;
    }

    public final void setFirstPage(boolean firstPage) {
        isFirstPageFlag = firstPage;
    }

    public final void setNativeRenderer(boolean nativeRenderer) {
        isNativeRenderer = nativeRenderer;
    }

    public final void setWhiteForegroundShow(boolean whiteForegroundShow) {
        isWhiteForegroundShow = whiteForegroundShow;
    }

    public final void setWidget(boolean widget) {
        isFirstPage = widget;
    }

    /**
     * False makes reportInner return before doing any other work.
     */
    public final void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public final void setPkgInstalled(boolean pkgInstalled) {
        putField("pkgInstalled", String.valueOf(pkgInstalled));
    }

    public final void setPkgMode(String pkgMode) {
        putField("pkgMode", pkgMode);
    }

    public final void setPkgModeDetail(String pkgModeDetail) {
        putField("pkgModeDetail", pkgModeDetail);
    }

    public final void setPkgName(String pkgName) {
        putField("pkgName", pkgName);
    }

    public final void setRuntimeSource(String runtimeSource) {
        putField("runtimeSource", runtimeSource);
    }

    public final void setScene(String scene) {
        putField("scene", scene);
    }

    public final void setPageDuration(long pageDuration) {
        this.pageDuration = pageDuration;
    }
}
