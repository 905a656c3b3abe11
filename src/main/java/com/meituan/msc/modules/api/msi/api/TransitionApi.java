/*
 * Serves the msc "setPagePopTransitionStyle" call, which sets the transition a page uses when it
 * is popped. It checks the pivot against the screen size and picks the target page, either the
 * given pageId or the top page. It rejects a page that is missing, destroyed or a widget, then
 * writes the four request fields into that page's transition config. Each failure reports an error
 * through msiContext and logs it; success answers with null.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.transition.PageTransition;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

@MsiApiEnv(name = "msc")
public class TransitionApi extends MSCApi {

    private static final String TAG = "TransitionApi";

    @MsiApiMethod(env = "msc", name = "setPagePopTransitionStyle", request = PageTransitionStyleParam.class, scope = "msc")
    public void setPagePopTransitionStyle(PageTransitionStyleParam pageTransitionStyleParam, MsiContext msiContext) {
        // [0] 为屏幕宽度，[1] 为屏幕高度
        int[] screenSize = DisplayUtils.getScreenSize(msiContext.getActivity(), null);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // The checker annotations enforce only a lower bound of 0, so the upper bound is tested
        // here against the screen size, with no unit conversion. For example, with a width of
        // 1080, pivotX 1080 passes and 1080.5 fails.
        if (pageTransitionStyleParam.pivotX > screenWidth) {
            msiContext.onError("pivotX illegal", MSIError.getGeneralError(800000605));
            MSCLogger.error(TAG, "pivotX illegal");
            return;
        }
        if (pageTransitionStyleParam.pivotY > screenHeight) {
            msiContext.onError("pivotY illegal", MSIError.getGeneralError(800000605));
            MSCLogger.error(TAG, "pivotY illegal");
            return;
        }
        Integer pageId = pageTransitionStyleParam.pageId;
        PageStackManager pageStackManager = getEngineService(PageStackManager.class);
        // A null pageId falls back to the top page, which may itself be null when the stack is
        // empty.
        MSCPage pageDelegate = pageId == null ? pageStackManager.getTopPage() : pageStackManager.getPageDelegateAtOrNull(pageId);
        if (pageDelegate == null) {
            msiContext.onError("page not found", MSIError.getIgnoreError(800000500));
            MSCLogger.error(TAG, "page not found");
            return;
        }
        // This comes after the null check because it dereferences pageDelegate.
        if (pageDelegate.isDestroyed()) {
            msiContext.onError("page is destroyed", MSIError.getIgnoreError(800000500));
            MSCLogger.error(TAG, "page is destroyed");
            return;
        }
        if (pageDelegate.isWidget()) {
            msiContext.onError("not page", MSIError.getGeneralError(800000600));
            MSCLogger.error(TAG, "not page");
            return;
        }
        // An existing config is reused, so any other state it holds survives and only the four
        // fields below change.
        PageTransition pageTransitionConfig = pageDelegate.getTransition();
        if (pageTransitionConfig == null) {
            MSCLogger.info(TAG, "new pageTransitionConfig");
            pageTransitionConfig = new PageTransition();
        }
        pageTransitionConfig.style = pageTransitionStyleParam.style;
        pageTransitionConfig.overrideContainerPop = pageTransitionStyleParam.overrideContainerPop;
        pageTransitionConfig.pivotX = pageTransitionStyleParam.pivotX;
        pageTransitionConfig.pivotY = pageTransitionStyleParam.pivotY;
        // This is needed when a fresh config was created, because the page would not otherwise
        // hold it.
        pageDelegate.setTransition(pageTransitionConfig);
        msiContext.onSuccess(null);
    }

    @MsiSupport
    public static class PageTransitionStyleParam {
        /**
         * Style is required and must lie between -1 and 3 inclusive.
         */
        @MsiParamChecker(required = true, min = -1, max = 3)
        int style;

        boolean overrideContainerPop; // 是否覆盖容器的pop动画

        @MsiParamChecker(min = 0)
        float pivotX = 0;

        @MsiParamChecker(min = 0)
        float pivotY = 0;

        Integer pageId; // 不传时默认为当前页面
    }
}
