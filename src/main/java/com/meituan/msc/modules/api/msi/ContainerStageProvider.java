/*
 * Reports the container stage to MSI: the top page's renderer stage when both exist, "Preload" for
 * an engine from a base or business preload, otherwise an empty string.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.PreloadType;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msi.provider.IContainerStageProvider;

final class ContainerStageProvider implements IContainerStageProvider {

    final MsiApisManager owner;

    /**
     * 获取当前小程序的stage
     *
     * @return 当前小程序的stage
     */
    @Override
    public final String getContainerStage() {
        // No engine means no stage to report.
        if (owner.engine == null) {
            return "";
        }
        MSCPage mscPage = owner.engine.getTopPage();
        PageRenderer renderer = mscPage == null ? null : mscPage.getPageRenderer();
        if (mscPage != null && renderer != null) {
            return renderer.renderInfo.stage;
        }

        // Reached only without a top page or renderer, so a preloaded engine that shows a page
        // reports that page's stage instead.
        if (owner.engine.getPreloadType() == PreloadType.BASE_PRELOAD
                || owner.engine.getPreloadType() == PreloadType.BIZ_PRELOAD) {
            return "Preload";
        }

        return "";
    }

    ContainerStageProvider(MsiApisManager msiApisManager) {
        owner = msiApisManager;
    }
}
