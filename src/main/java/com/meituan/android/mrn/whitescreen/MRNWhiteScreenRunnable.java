/*
 * Runs the white-screen check for one page and reports the outcome as logs on one report channel.
 * When run is called, it first skips bundles and pages on the blacklists. It then reports a cancel
 * with a reason when the root view is missing, detached or hidden, and a no-check result when
 * rendering hasn't finished or the view has zero size. Otherwise it screenshots the root view, and
 * in the callback a bitmap of one pure color counts as a white screen. Every report carries the
 * base dimensions built from the checker's state, and the last map sent is kept for tests.
 */
package com.meituan.android.mrn.whitescreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.config.horn.MRNWhiteScreenHornConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.whitescreen.screenshot.MSCScreenshot;
import com.meituan.android.mrn.whitescreen.screenshot.Screenshot;
import com.meituan.android.mrn.whitescreen.screenshot.WhiteScreenUtil;

import java.util.HashMap;
import java.util.Map;

class MRNWhiteScreenRunnable implements Runnable {
    public static final String REPORT_MRN_CHANNEL = "prism-report-mrn";
    //白屏检测结果
    public static final String REPORT_MRN_PAGE_WHITE_SCREEN_COUNT = "mrn.page.white.screen.count";
    //因原因被cancel时的pv
    public static final String REPORT_MRN_PAGE_WHITE_SCREEN_CANCEL_COUNT = "mrn.page.white.screen.cancel.count";
    //所有mrn pv的基准线
    public static final String REPORT_MRN_WHITE_SCREEN_PAGE_VIEW_COUNT = "mrn.white.screen.page.view.count";

    private final MRNWhiteScreenChecker checker;
    private volatile long startTime;
    private volatile long endTime;
    private Screenshot screenshot;
    Map<String, Object> resultForUnitTest;

    MRNWhiteScreenRunnable(MRNWhiteScreenChecker checker) {
        this.checker = checker;
    }

    /**
     * Writes both camelCase and snake_case keys for the bundle name and version. isRemote is 1
     * only when the source equals "net" ignoring case, so a null source gives 0.
     */
    private void addBaseInfo(Map<String, Object> resultInfo) {
        if (resultInfo == null) return;

        //统一上报公共维度字段
        MRNDashboard.addBaseTagsTo(resultInfo);

        MRNBundle bundle = checker.getMrnBundle();
        if (bundle != null) {
            resultInfo.put("bundleName", bundle.name);
            resultInfo.put("bundle_name", bundle.name);

            resultInfo.put("bundleVersion", bundle.version);
            resultInfo.put("bundle_version", bundle.version);
        }

        MRNBundle baseBundle = checker.getMrnBaseBundle();
        if (baseBundle != null) {
            resultInfo.put("base_version", baseBundle.version);
        }

        MRNURL url = checker.getMrnUrl();
        if (url != null) {
            resultInfo.put("componentName", url.getComponentName());
        }

        MRNErrorType errorType = checker.getErrorType();
        if (errorType != null) {
            resultInfo.put("errorCode", errorType.getErrorCode());
        }

        resultInfo.put("isOnline", Environments.getApkOnline() ? 1 : 0);
        resultInfo.put("isRemote", "net".equalsIgnoreCase(checker.getSource()) ? 1 : 0);
        resultInfo.put("ctype", checker.getMrnContainerType());
    }

    /**
     * Sent only when the cancel-data switch is on; the reason is added only if it is non-empty.
     */
    private void reportCancel(String reason) {
        if (!MRNWhiteScreenHornConfig.isReportCancelData()) return;

        Map<String, Object> resultInfo = new HashMap<>();
        addBaseInfo(resultInfo);

        //未检测白屏的原因
        if (!TextUtils.isEmpty(reason)) {
            resultInfo.put("reason", reason);
        }

        Log log = new Log.Builder("").tag(REPORT_MRN_PAGE_WHITE_SCREEN_CANCEL_COUNT).optional(resultInfo)
                .reportChannel(REPORT_MRN_CHANNEL).lv4LocalStatus(true).build();

        BabelLogger.logRT(log);
        resultForUnitTest = resultInfo;
    }

    /**
     * Uses the real-time logger or the normal logger depending on a config switch.
     */
    public void reportPagePv() {


        Map<String, Object> resultInfo = new HashMap<>();
        addBaseInfo(resultInfo);

        //mrn pv
        Log log = new Log.Builder("").tag(REPORT_MRN_WHITE_SCREEN_PAGE_VIEW_COUNT).optional(resultInfo)
                .reportChannel(REPORT_MRN_CHANNEL).lv4LocalStatus(true).build();

        if (MRNWhiteScreenHornConfig.isPagePVBabelRT()) {
            BabelLogger.logRT(log);
        } else {
            BabelLogger.log(log);
        }

        resultForUnitTest = resultInfo;
    }

    /**
     * Reports checkType -1 with isWhiteScreen set, so pages that never rendered or have zero size
     * are counted as white screens. This also means reportResult's no-white-screen filter never
     * drops them.
     */
    private void reportNoCheckWhiteScreen(boolean hasRender, String reason) {
        reportResult(-1, false, hasRender, true, reason);
    }

    private void reportResult(int checkType, boolean isDrawingCache, boolean hasRender, boolean isWhiteScreen, String reason) {
        // Non-white results are sent only when the config asks for them, while white results pass
        // this filter.
        if (!isWhiteScreen && !MRNWhiteScreenHornConfig.isReportNoWhiteScreen()) {
            return;
        }

        if (checker == null) return;

        // If the callback fires before run reaches its last line, endTime is still the 0 set at
        // the start of run, so the current time is used. For example, a start of 1000 and a
        // callback at 1040 give a costTime of 40.
        if (endTime <= 0) {
            endTime = System.currentTimeMillis();
        }

        long costTime = endTime - startTime;

        Map<String, Object> resultInfo = new HashMap<>();
        addBaseInfo(resultInfo);

        resultInfo.put("checkType", checkType);
        resultInfo.put("useDrawingCache", isDrawingCache);
        resultInfo.put("hasFirstRender", hasRender ? 1 : 0);
        resultInfo.put("isWhiteScreen", isWhiteScreen ? 1 : 0);
        resultInfo.put("hasExecutedJSBundle", checker.hasExecutedJSBundle() ? 1 : 0);
        ReactRootView reactRootView = checker.getReactRootView();
        if (reactRootView != null) {
            resultInfo.put("rootViewChildCount", reactRootView.getChildCount());
        }
        resultInfo.put("costTime", costTime);
        if (!TextUtils.isEmpty(reason)) {
            resultInfo.put("reason", reason);
        }

        Log log = new Log.Builder("").tag(REPORT_MRN_PAGE_WHITE_SCREEN_COUNT).optional(resultInfo)
                .reportChannel(REPORT_MRN_CHANNEL).lv4LocalStatus(true).build();

        BabelLogger.logRT(log);
        resultForUnitTest = resultInfo;
    }

    public void cancel() {
        if (screenshot != null) {
            screenshot.destroy();
        }
    }


    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        endTime = 0;

        if (checker == null) return;

        // Despite the variable name, this is the page bundle. When it is absent, the URL's meta
        // name is used, so getMrnUrl must not return null in that case.
        MRNBundle mrnBaseBundle = checker.getMrnBundle();
        String bundleName = mrnBaseBundle == null ? checker.getMrnUrl().getMetaName() : mrnBaseBundle.name;
        if (MRNWhiteScreenHornConfig.inBundleBackList(bundleName)) {
            return;
        }

        // The page blacklist key joins the bundle name and the component name with an underscore,
        // e.g. "shop" and "Home" give "shop_Home".
        String key = bundleName + "_" + checker.getComponentName();
        if (MRNWhiteScreenHornConfig.inPageBlackList(key)) {
            return;
        }

        Activity activity = checker.getActivity();
        // A collected or finishing activity ends the check with no report at all.
        if (activity == null || activity.isFinishing()) return;

        final ReactRootView reactRootView = checker.getReactRootView();

        if (reactRootView == null) {
            reportCancel("viewNull");
            return;
        }

        if (!reactRootView.isAttachedToWindow()) {
            reportCancel("viewNoAttach");
            return;
        }

        if (!reactRootView.isShown()) {
            reportCancel("viewNoShown");
            return;
        }

        if (!checker.isRenderFinished()) {
            reportNoCheckWhiteScreen(false, "noRender");
            return;
        }

        final int viewRootWidth = reactRootView.getWidth();
        final int viewRootHeight = reactRootView.getHeight();

        if (viewRootWidth <= 0 || viewRootHeight <= 0) {
            reportNoCheckWhiteScreen(true, "viewWhIs0");
            return;
        }

        final int checkType = MRNWhiteScreenHornConfig.getCheckType();
        final boolean useDrawingCache = MRNWhiteScreenHornConfig.useDrawingCache();
        float screenShotScale = MRNWhiteScreenHornConfig.getScreenshotScale();
        // A non-positive configured scale falls back to 2.
        if (screenShotScale <= 0) {
            screenShotScale = 2f;
        }

        // Stored in the field so that cancel destroys the most recent screenshot.
        screenshot = new MSCScreenshot(useDrawingCache, screenShotScale);

        screenshot.screenShot(activity.getWindow(), reactRootView, new Screenshot.ScreenshotDoneListener() {
            @Override
            public void onScreenshotDone(int resultCode, @Nullable Bitmap bitmap) {
                // Reads the field when the callback runs; if it holds an MSCScreenshot, the
                // configured drawing-cache flag is reported, otherwise false.
                boolean drawCacheUsed = MRNWhiteScreenRunnable.this.screenshot instanceof MSCScreenshot ? useDrawingCache : false;

                if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    // The reason joins the failure kind and the result code, e.g. a null bitmap
                    // with code 3 gives "bitmapNull_3".
                    String item = (bitmap == null ? "bitmapNull" : "bitmapSizeIs0") + "_" + resultCode;
                    reportCancel(item);
                } else {

                    boolean isWhiteScreen = WhiteScreenUtil.isPureColorBitmap(bitmap);

                    reportResult(checkType, drawCacheUsed, true, isWhiteScreen, null);
                }
            }
        });

        // If the callback ran synchronously, reportResult has already set endTime and the report
        // has been sent, so this only overwrites it. If the callback runs later, costTime covers
        // only the work done in run up to this point.
        endTime = System.currentTimeMillis();
    }

}
