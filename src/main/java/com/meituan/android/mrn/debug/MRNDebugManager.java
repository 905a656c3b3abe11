/*
 * Registers listeners on the MRN event emitter that run when a container is about to be created.
 * init acts once until destroy is called. When the app name is not "group", it adds a listener,
 * limited to the debug panel bundle, that checks that bundle exists. In every app it adds a global
 * listener that locks the bundle version given in the container URL. Both listeners report
 * failures with a long toast on the UI thread.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.IMRNContainerListener;
import com.meituan.android.mrn.event.listeners.MRNContainerListener;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.UIThreadUtil;
import com.meituan.android.mrn.utils.event.EventEmitter;
import com.meituan.android.mrn.utils.event.IEvent;
import com.meituan.android.mrn.utils.event.ISyncReceiveConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

@Keep
public class MRNDebugManager {

    private static OpenDebugPanelListener sOpenDebugPanelListener;
    private static GlobalSyncContainerListener sGlobalSyncContainerListener;
    /**
     * Guards init and destroy so listeners are added once and removed only after they were added.
     */
    private static boolean sIsInitialized = false;

    public synchronized static void destroy() {
        // 未初始化时无需销毁
        if (!sIsInitialized) return;

        EventEmitter eventEmitter = MRNEventEmitter.INSTANCE;
        eventEmitter.removeListener(
                MRNEventEmitter.buildEventGroupLimitedToBundle("rn_mrn_mrn-debug", "MRNContainerListener"),
                sOpenDebugPanelListener
        );
        eventEmitter.removeListener(sGlobalSyncContainerListener);
        sOpenDebugPanelListener = null;
        sIsInitialized = false;
    }

    public synchronized static void init(Context context) {
        // 确保只初始化一次
        if (sIsInitialized) return;

        // With the app name "group", the debug panel listener is never created or registered.
        boolean geniusLaunch = "group".equals(AppProvider.instance().getAppName());

        // 非 group 应用时注册 Debug 面板监听器
        if (!geniusLaunch) {
            sOpenDebugPanelListener = new OpenDebugPanelListener();
            MRNEventEmitter.INSTANCE.addListener(
                    MRNEventEmitter.buildEventGroupLimitedToBundle("rn_mrn_mrn-debug", "MRNContainerListener"),
                    sOpenDebugPanelListener);
        }

        // 初始化全局监听器，按 URL 中指定的版本锁包
        sGlobalSyncContainerListener = new GlobalSyncContainerListener();
        MRNEventEmitter.INSTANCE.addListener(sGlobalSyncContainerListener);
        sIsInitialized = true;
    }

    private static void showErrorMessage(Context context, String prefix, Throwable reason) {

        if (context == null) {
            return;
        }

        // The reason's message goes on a second line, giving "加载指定版本失败\n<message>"; a null reason
        // leaves only the prefix.
        final String msg = prefix + (reason != null ? "\n" + reason.getMessage() : "");

        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Keep
    public static class OpenDebugPanelListener extends MRNContainerListener implements ISyncReceiveConfig {

        /**
         * Names EVENT_WILL_CREATE as the one event this listener takes through ISyncReceiveConfig.
         */
        @Override
        public Collection<IEvent> getSyncEvents() {
            return Collections.singletonList(IMRNContainerListener.EVENT_WILL_CREATE);
        }

        public OpenDebugPanelListener() {
            super();
        }

        @Override
        public void onContainerWillCreate(IMRNContainerListener.WillCreateEventObject event) {
            try {
                // A missing panel bundle shows a toast but does not stop the container from being
                // created here.
                MRNDebugUtils.assertDebugPanelBundleExists();
            } catch (Throwable t) {
                showErrorMessage(AppContextGetter.getContext(), "MRN Debug 面板打开失败", t);
                t.printStackTrace();
            }
        }
    }

    @Keep
    public static class GlobalSyncContainerListener extends MRNContainerListener implements ISyncReceiveConfig {

        @Override
        public Collection<IEvent> getSyncEvents() {
            return Collections.singletonList(IMRNContainerListener.EVENT_WILL_CREATE);
        }

        public GlobalSyncContainerListener() {
            super();
        }

        @Override
        public void onContainerWillCreate(IMRNContainerListener.WillCreateEventObject event) {
            try {
                MRNURL url = event.getUrl();
                // An online APK without the debug switch never locks by URL.
                if (Environments.getApkOnline() && !Environments.getDebug()) {
                    return;
                }
                // Only a URL that carries a version triggers a lock, and the URL's bundle server
                // is passed along with it.
                if (url != null && !TextUtils.isEmpty(url.getVersion())) {
                    AtomicReference<Throwable> exception = new AtomicReference<>();
                    // toBlocking().subscribe blocks this thread until the lock finishes, so the
                    // bundle is locked before the container is built. The error is kept in an
                    // AtomicReference because the callback cannot throw it out.
                    MRNTestUtils.lockSpecifiedBundle(event.getBundleName(), url.getVersion(), url.getBundleServer())
                            .toBlocking()
                            .subscribe(new Action1<MRNBundle>() {
                                @Override
                                public void call(MRNBundle mrnBundle) {
                                    // ignore
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    exception.set(throwable);
                                }
                            });
                    if (exception.get() != null) {
                        // Rethrows so the error follows the same catch path as other failures.
                        throw exception.get();
                    }
                }
            } catch (Throwable t) {
                showErrorMessage(AppContextGetter.getContext(), "加载指定版本失败", t);
                t.printStackTrace();
                // After the toast, the container shows its error view instead of the page.
                event.getContainer().showErrorView();
            }
        }
    }

}
