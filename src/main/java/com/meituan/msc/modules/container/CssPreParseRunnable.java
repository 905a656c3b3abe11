/*
 * Decides, when run, whether to pre-parse CSS for the container's page. Global config can disable
 * or skip the step. After that, the engine's app config must enable it and supply a config before
 * the container prepares, and for non-WebView renderers the engine's pre-parse manager then runs.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.modules.page.render.ICssPreParseManager;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

final class CssPreParseRunnable implements Runnable {
    final PageContainer host;

    CssPreParseRunnable(PageContainer pageContainer) {
        host = pageContainer;
    }

    @Override
    public final void run() {
        if (MSCHornPreloadConfig.isPreParseCssDisabled()) {
            MSCLogger.info(host.tag, "disable pre parse css file");
        } else if (MSCHornPreloadConfig.shouldSkipPreParseCss()) {
        } else {
            if (host.engine.getAppConfigModule().isCssPreParseEnabled() && host.engine.getAppConfigModule().getCssPreParseConfig() != null) {
                this.host.prepareCssPreParse();
                // WebView pages stop after prepareCssPreParse. Other renderer types also need a
                // non-null manager from the engine.
                if (this.host.engine.getAppConfigModule().getRendererType(host.pagePath) != RendererType.WEBVIEW) {
                    ICssPreParseManager manager = this.host.engine.getCssPreParseManager();
                    if (manager != null) {
                        PageContainer pageContainer = this.host;
                        String path = pageContainer.pagePath;
                        manager.preParse();
                    }
                }
            }
        }
    }
}
