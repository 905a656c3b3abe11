/*
 * Sets two global JavaScript variables in the page that hold the app launch start time and the
 * page navigation start time.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.container.PageLoadReporter;
import com.meituan.msc.modules.page.render.PageNavigation;

final class LaunchTimeScriptTask implements Runnable {

    final MSCWebViewRenderer renderer;

    LaunchTimeScriptTask(MSCWebViewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        PageLoadReporter reporter = renderer.renderContext.pageLoadReporter;
        // A missing reporter or navigation yields the literal undefined, so the script stays
        // valid; for example, launch time 1000 with no navigation gives __appLaunchStartTime =
        // 1000;__pageNavigationStartTime = undefined;.
        Object launchTime = reporter != null ? Long.valueOf(reporter.getLaunchTime()) : "undefined";
        PageNavigation navigation = renderer.renderContext.pageNavigation;
        Object navigationStartTime =
                navigation != null ? Long.valueOf(navigation.getNavigationStartTime()) : "undefined";

        // No callbacks are passed, so the result of the script is not observed.
        renderer.execJavascript(FixedStringBody.ofText(
                String.format("__appLaunchStartTime = %s;__pageNavigationStartTime = %s;",
                        launchTime, navigationStartTime)), null, null);
    }
}
