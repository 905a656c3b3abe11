/*
 * Queues Runnables until WebView is ready, by using reflection to replace WebViewFactory's static
 * sProviderInstance with a dynamic proxy. observeHornSwitch registers a one-shot listener. When
 * the switch is enabled, the listener posts WebViewInitTask to the main handler, which calls
 * initWebViewHook. When it is disabled, the state moves to STATE_DISABLE and the queue is emptied.
 * runWhenReady runs a task at once in STATE_ONCE_CREATED, queues it in STATE_INITIALIZED or
 * STATE_NOT_CREATED, and drops it in STATE_DISABLE. runPendingTasks drains the queue.
 */
package com.meituan.android.neohybrid.core.hook;

import com.meituan.android.neohybrid.core.horn.HornManager;
import com.meituan.android.neohybrid.core.horn.bean.HornConfigBean;
import com.meituan.android.neohybrid.neo.report.ReportLogger;
import com.meituan.android.neohybrid.neo.report.ReportParamsBuilder;
import com.meituan.android.neohybrid.util.MainHandlerHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public final class WebViewCreateHooker {
    private static final String TAG = "WebViewProcessHooker";
    /**
     * Set before the reflection runs, so a failed install is never attempted again on this
     * instance.
     */
    private boolean initStarted = false;

    /**
     * volatile so that a state change made on one thread is seen by runWhenReady callers on other
     * threads.
     */
    volatile int state = WebViewCreateState.STATE_INITIALIZED;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WebViewCreateState {
        /*未开启*/
        int STATE_DISABLE = -1;
        /*尚未开始hook*/
        int STATE_INITIALIZED = 0;
        /*已开始hook，从未创建WebView*/
        int STATE_NOT_CREATED = 1;
        /*已经创建过一次WebView，之后任务直接执行*/
        int STATE_ONCE_CREATED = 2;
    }

    /**
     * Created lazily by the first queued task and holds Runnables; it stays null if nothing was
     * ever queued.
     */
    private ArrayList pendingTasks;

    private static final class SingletonHolder {
        /**
         * Class initialization of the holder creates this instance once, on the first getInstance
         * call.
         */
        private static final WebViewCreateHooker instance = new WebViewCreateHooker();
    }

    WebViewCreateHooker() {

    }

    /*通过反射将android.webkit.WebViewFactory的static变量sProviderInstance替换为代理对象，
    后续更高版本的android平台中，字段被改名时，需同时修改此类中的相关代码*/
    static void initWebViewHook(WebViewCreateHooker hooker) {
        if (hooker.initStarted) {
            return;
        }
        ReportLogger.logInfo(TAG, "init start");
        long initStart = System.currentTimeMillis();
        hooker.initStarted = true;
        // State moves to STATE_NOT_CREATED before the reflection runs. If any step throws, the
        // exception is logged and the state moves to STATE_DISABLE, dropping queued tasks.
        hooker.state = WebViewCreateState.STATE_NOT_CREATED;
        try {
            Class<?> webViewFactoryClazz = Class.forName("android.webkit.WebViewFactory");
            Method getProviderM = webViewFactoryClazz.getDeclaredMethod("getProvider");
            getProviderM.setAccessible(true);
            Field fSProviderInstanceF = webViewFactoryClazz.getDeclaredField("sProviderInstance");
            fSProviderInstanceF.setAccessible(true);
            // getProvider is static, so it is invoked with a null receiver; the provider it
            // returns is handed to the proxy handler together with the field.
            Object sProviderInstance = getProviderM.invoke(null);
            Class<?> iWebViewFactoryProviderClz = Class.forName("android.webkit.WebViewFactoryProvider");
            Object proxyProviderInstance = Proxy.newProxyInstance(WebViewCreateHooker.class.getClassLoader(), new Class[]{iWebViewFactoryProviderClz}, new WebViewProxyHandler(hooker, sProviderInstance, fSProviderInstanceF));
            // From here on, reads of sProviderInstance return the proxy, which implements only the
            // WebViewFactoryProvider interface.
            fSProviderInstanceF.set(null, proxyProviderInstance);
            ReportParamsBuilder paramsBuilder = new ReportParamsBuilder();
            paramsBuilder.addParam("duration", System.currentTimeMillis() - initStart);
            ReportLogger.logInfoWithParams(TAG, "init end", paramsBuilder.getParams());
        } catch (Exception e) {
            ReportLogger.logException(e, TAG + "_init");
            hooker.state = WebViewCreateState.STATE_DISABLE;
            if (hooker.pendingTasks != null) {
                hooker.pendingTasks.clear();
            }
        }
    }

    static void runPendingTasks(WebViewCreateHooker hooker) {
        if (hooker.pendingTasks == null || hooker.pendingTasks.isEmpty()) {
            return;
        }
        // Tasks run in the order they were queued, and null entries are skipped. If a task throws,
        // the exception leaves the loop before clear runs.
        for (Object object : hooker.pendingTasks) {
            if (object == null) {
                continue;
            }
            ((Runnable) object).run();
        }
        hooker.pendingTasks.clear();
    }

    public final void runWhenReady(Runnable r) {
        if (state == WebViewCreateState.STATE_ONCE_CREATED) {
            r.run();
        } else if (state == WebViewCreateState.STATE_INITIALIZED || state == WebViewCreateState.STATE_NOT_CREATED) {
            //不可能是WebViewCreateState.STATE_DISABLE
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(r);
        }
    }

    public static WebViewCreateHooker getInstance() {
        return SingletonHolder.instance;
    }

    public final void observeHornSwitch() {
        HornManager.getInstance().addCallback(new HornSwitchListener(this));
    }

    static final class HornSwitchListener implements HornManager.HornCallback2<HornConfigBean> {

        final WebViewCreateHooker outer;

        HornSwitchListener(WebViewCreateHooker webViewCreateHooker) {
            this.outer = webViewCreateHooker;
        }

        @Override
        public final void onResult(HornConfigBean hornConfigBean) {
            if (hornConfigBean.isWebViewHookEnabled()) {
                MainHandlerHolder.getMainHandler().post(new WebViewInitTask(this));
            } else {
                outer.state = WebViewCreateState.STATE_DISABLE;
                if (outer.pendingTasks != null) {
                    outer.pendingTasks.clear();
                }
            }
            // Unregisters after the first result, so the switch is acted on only once.
            HornManager.getInstance().removeCallback(this);
        }
    }
}
