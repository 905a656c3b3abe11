/*
 * Serves as the MSC entry point for business preloads. Each preloadBiz variant wraps the caller's
 * optional PreloadBizCallback in an adapter and forwards the call to the PreloadManager singleton.
 * preloadBizWebViewOnly instead records a report event and stops in a sub process. It then starts
 * host init if needed and asks WebViewPreloader to preload only the render WebView. The adapter
 * and WebViewOnlyCallback turn framework results into the argument-free cancel, fail and success
 * calls.
 */
package com.meituan.msc.modules.preload;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.common.lib.preload.IMSCPreloadBiz;
import com.meituan.msc.common.lib.preload.PreloadBizCallback;
import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.sankuai.common.utils.ProcessUtils;

/**
 * msc 预加载业务
 */
@Keep
public class MSCPreloadBizImpl implements IMSCPreloadBiz {

    private static final String TAG = "MSCPreloadBizImpl";

    /**
     * Bridges FrameworkContext results to a PreloadBizCallback. The failure message, exception and
     * result data are not passed on, because the callback methods take no arguments.
     */
    private static final class PreloadCallbackAdapter implements FrameworkContext<PreloadResultData> {

        private final PreloadBizCallback callback;

        /**
         * The callback may be null; each handler then does nothing.
         */
        PreloadCallbackAdapter(@Nullable final PreloadBizCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public final void onFail(String message, Exception ex) {
            if (callback != null) {
                //noinspection ConstantConditions
                callback.onFail();
            }
        }

        @Override
        public final void onSuccess(PreloadResultData data) {
            if (callback != null) {
                boolean preloadWebView = data.preloadWebView;
                //noinspection ConstantConditions
                callback.onSuccess();
            }
        }
    }

    /**
     * 预加载业务, 某一个miniapp, miniapp依赖【MSC】
     *
     * @param context            context
     * @param appId              应用的appId,例如”mt123456abcd"
     * @param source             应用进入路径, 例如:“homepage_search"
     * @param preloadBizCallback 预加载回调
     */
    @Override
    public void preloadBiz(final Context context, final String appId, final String source, final PreloadBizCallback preloadBizCallback) {
        // A fresh adapter per call keeps each request tied to its own callback.
        final PreloadCallbackAdapter callbackAdapter = new PreloadCallbackAdapter(preloadBizCallback);
        PreloadManager.getInstance().preloadBiz(context, appId, source, callbackAdapter);
    }

    /**
     * 预加载 MSC 渲染层 WebView
     *
     * @param context  context
     * @param appId    应用的 appId,例如”mt123456abcd"
     * @param callback 运行结果回调
     */
    public void preloadBizWebViewOnly(final Context context,
                                      final String appId,
                                      final PreloadBizCallback callback) {
        // The duration event is recorded and tagged with the appId before any checks, so it is
        // reported even when the call is later cancelled.
        MSCReporter mscReporter = new MSCReporter();
        DurationRecord durationRecord = mscReporter.record("msc.preload.msc.webview.only");
        durationRecord.putTag("appId", appId);
        durationRecord.end();
        MSCLogger.info(TAG, "#preloadBizWebViewOnly, start");

        // The preload runs only in the main process. Elsewhere the caller gets onCancel, if a
        // callback was given, and nothing is preloaded.
        if (!ProcessUtils.isMainProcess(context)) {
            MSCLogger.info(TAG, appId + " call preloadBiz at sub process, cancel preloadBizWebViewOnly");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        // The host environment is initialized only when not already done, before the WebView
        // preload starts.
        if (!MSCEnvHelper.isInited()) {
            //初始化环境变量
            MSCEnvHelper.startHostInit(context);
        }
        WebViewOnlyCallback webViewOnlyCallback = new WebViewOnlyCallback(callback, appId);

        // The outcome comes back through webViewOnlyCallback, which logs it and relays it to the
        // caller.
        WebViewPreloader.INSTANCE.preloadWebView(appId, webViewOnlyCallback);
    }

    /**
     * 预加载业务, 某一个miniapp, miniapp依赖【MSC】
     *
     * @param context            context
     * @param appId              应用的appId,例如”mt123456abcd"
     * @param preloadBizCallback 预加载回调
     */
    @Override
    public void preloadBiz(final Context context, final String appId, final String version, final boolean renderWebView, final String source, final PreloadBizCallback preloadBizCallback) {
        final PreloadCallbackAdapter callbackAdapter = new PreloadCallbackAdapter(preloadBizCallback);
        // This overload and the next one differ only in where source and renderWebView sit in the
        // parameter list. Each passes its arguments to PreloadManager unchanged.
        PreloadManager.getInstance().preloadBiz(context, appId, version, renderWebView, source, callbackAdapter);
    }

    @Override
    public void preloadBiz(Context context, String appId, String version, String source, final boolean renderWebView, PreloadBizCallback preloadBizCallback) {
        final PreloadCallbackAdapter callbackAdapter = new PreloadCallbackAdapter(preloadBizCallback);
        PreloadManager.getInstance().preloadBiz(context, appId, version, source, renderWebView, callbackAdapter);
    }

    @Override
    public void preloadMSCAppSupportSubProcessBiz(Context context, String appId, String source, boolean preloadPkg, PreloadBizCallback preloadBizCallback) {
        final PreloadCallbackAdapter callbackAdapter = new PreloadCallbackAdapter(preloadBizCallback);
        // Sub-process variant: the preloadPkg flag goes to PreloadManager along with the wrapped
        // callback.
        PreloadManager.getInstance().preloadMSCAppSupportSubProcessBiz(context, appId, source, preloadPkg, callbackAdapter);
    }
}
