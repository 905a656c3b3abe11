/*
 * Sends launch and page-lifecycle metrics for a mini-program by building named metric entries on
 * the MSCReporter base. Each instance comes from create() and starts with an SDK version common
 * tag, and the two launch methods also set the app id as a common tag before recording.
 * reportUserFoundationLoad resolves the page path and start scene from a ContainerController,
 * while the page-level methods copy a caller-supplied tag map and add timing fields. Every method
 * ends with send(), so each call builds and sends one entry.
 */
package com.meituan.msc.modules.page;

import android.text.TextUtils;

import com.dianping.codelog.Constants;
import com.meituan.msc.common.report.MetricsEntry;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;

public final class PageReporter extends MSCReporter {
    /**
     * Private so that create() is the only way to obtain an instance.
     */
    private PageReporter() {
        commonTag("sdkVersion", "1.79.2");
    }

    public final void reportUserFoundationLoad(ContainerController container) {
        String startScene;
        String pagePath = container.getPagePath();
        MSCEngine runtime = container.getRuntime();
        // Without an explicit page path, fall back to the app's root path
        if (TextUtils.isEmpty(pagePath) && runtime != null && runtime.getAppConfig() != null && runtime.getAppConfig().isLoaded() && runtime.getRuntimeConfig().isEnabled()) {
            pagePath = runtime.getAppConfig().getRootPath();
        }
        // The root-path fallback can still leave the path null, so it is normalised to an empty
        // string before tagging.
        if (pagePath == null) {
            pagePath = "";
        }
        // A missing extra reads as false, so launches without it are tagged as portal starts.
        if (IntentUtils.getBooleanExtra(container.getIntent(), "startFromMinProgram", false)) {
            startScene = "navigateToMiniProgram";
        } else {
            startScene = "portal";
        }
        long launchStartTime = container.getLaunchStartTime();
        // Elapsed time since launch start: a start of 1000 with a clock of 1350 gives 350, while
        // an unset start of zero or below yields -1.
        long currentTimeMillis = launchStartTime > 0 ? System.currentTimeMillis() - launchStartTime : -1L;
        String appId = container.getAppId();
        boolean isWidget = container.isWidget();
        commonTag("mscAppId", appId);
        String mscPath = Constants.CodelogUtils.getMscPath(pagePath);
        MetricsEntry record = record("msc.user.foundation.load.success");
        record.tag("widget", String.valueOf(isWidget));
        record.tag("pagePath", pagePath);
        record.tag("purePath", mscPath);
        record.tag("startScene", startScene);
        record.tag("launchDuration", currentTimeMillis);
        record.send();
    }

    public final void reportLaunchStart(String appId, boolean isWidget, String pagePath, String startScene, int uriLength, int widgetInitialDataLength, int targetPathLength) {
        String purePagePath;
        commonTag("mscAppId", appId);
        if (pagePath == null) {
            pagePath = "";
        }
        purePagePath = Constants.CodelogUtils.getMscPath(pagePath);
        MetricsEntry record = record("msc.user.launch.start");
        record.tag("widget", String.valueOf(isWidget));
        record.tag("pagePath", pagePath);
        record.tag("purePath", purePagePath);
        record.tag("startScene", startScene);
        // Always false here; this method never reports an intercepted launch.
        record.tag("MMPToMSCIntercept", Boolean.FALSE);
        record.tag("uriLength", uriLength);
        record.tag("targetPathLength", targetPathLength);
        // Negative lengths, such as -1, leave the tag out entirely rather than reporting a value.
        if (widgetInitialDataLength >= 0) {
            record.tag("widgetInitialDataLength", widgetInitialDataLength);
        }
        record.send();
    }

    public final void reportFirstPaint(Map<String, Object> map) {
        MetricsEntry record = record("msc.user.page.ffp");
        record.tags(map);
        record.send();
    }

    public final void reportPageLoadSuccess(Map<String, Object> map, String startScene, long launchDuration, long pageDuration) {
        MetricsEntry record = record("msc.user.page.load.success");
        record.tags(map);
        // Added after the map's tags, so these three fields are set on every page-load entry
        // whatever the map holds.
        record.tag("startScene", startScene);
        record.tag("launchDuration", launchDuration);
        record.tag("pageDuration", pageDuration);
        record.send();
    }

    public final void reportPageStart(Map<String, Object> map) {
        MetricsEntry record = record("msc.user.page.start");
        record.tags(map);
        record.send();
    }

    public static PageReporter create() {
        return new PageReporter();
    }
}
