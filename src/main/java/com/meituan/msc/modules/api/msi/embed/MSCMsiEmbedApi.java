/*
 * Answers two script-side capability queries for embedded (same-layer) components.
 * isEmbedSupportSync first checks the component name against
 * EmbedWidgetConfig.SUPPORTED_COMPONENTS. If the name passes and the page renders through
 * MSCWebViewRenderer, it lets the web view decide. isMtWebViewReady combines the engine's
 * MtWebView switch with a check from MTWebViewManager and returns a WebViewReadyResponse through
 * the context's success callback.
 */
package com.meituan.msc.modules.api.msi.embed;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.embeddedwidget.EmbedWidgetConfig;
import com.meituan.msc.modules.page.embeddedwidget.EmbedWidgetUtils;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.render.webview.MTWebViewConfig;
import com.meituan.msc.modules.page.render.webview.WebViewHolder;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.MsiContext;
import com.meituan.mtwebkit.internal.MTWebViewManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MsiApiEnv(name = "msc")
public class MSCMsiEmbedApi extends MSCApi {

    @MsiSupport
    public static class EmbedComponent {
        public String componentName;
    }

    @MsiSupport
    public static class WebViewReadyResponse {
        public boolean result;
        /**
         * Stays "default" when both checks in isMtWebViewReady pass, so a true result always
         * carries this reason.
         */
        public String reason = "default";
    }

    @MsiApiMethod(env = "msc", name = "isEmbedSupportSync", request = EmbedComponent.class, response = boolean.class, scope = "msc")
    public boolean isEmbedSupportSync(EmbedComponent component, final MsiContext context) {
        // A name outside the supported set returns false at once, with no page lookup.
        Boolean result = EmbedWidgetConfig.SUPPORTED_COMPONENTS.contains(component.componentName);
        if (!result) {
            return false;
        }

        // If the page, its view, the renderer or the holder is missing, or the renderer is not
        // web-view based, the allowlist answer stands: a supported name returns true without
        // asking the web view.
        MSCPage appPage = this.getPageByIndex(context.getPageId());
        if (appPage != null) {
            PageViewWrapper pageView = (PageViewWrapper) appPage.getPageView();
            if (pageView != null) {
                BaseRenderer renderer = pageView.getRenderer();
                //仅webview渲染时由内核判断是否支持同层渲染
                if (renderer instanceof MSCWebViewRenderer) {
                    WebViewHolder holder = ((MSCWebViewRenderer) renderer).getWebViewHolder();
                    if (holder != null) {
                        result = EmbedWidgetUtils.isSameLayerSupported(holder.getWebView());
                    }
                }
            }
        }
        return result;
    }

    @MsiApiMethod(env = "msc", name = "isMtWebViewReady", response = WebViewReadyResponse.class, scope = "msc")
    public void isMtWebViewReady(final MsiContext context) {
        boolean enable = MTWebViewConfig.getInstance().isMtWebViewEnabled(getEngineId());
        boolean supportSameLayer = MTWebViewManager.c();
        WebViewReadyResponse response = new WebViewReadyResponse();

        // The disabled check comes first: with both flags false the reason is "disable use
        // MtWebView!". The same-layer reason is used only when MtWebView is enabled and that check
        // fails.
        if (!enable) {
            response.reason = "disable use MtWebView!";
        } else if (!supportSameLayer) {
            response.reason = "not support sameLayer!";
        }

        response.result = enable && supportSameLayer;
        context.onSuccess(response);
    }

    /**
     * Source-only annotation with no members; it is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebViewReadyReason {
    }
}
