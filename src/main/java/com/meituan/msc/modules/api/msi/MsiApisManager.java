/*
 * Builds and holds, at most once per runtime, the MSI ApiPortal that links MSI APIs to this
 * MSCEngine. buildApiPortal wires context, navigation, container stage, typeface,
 * shared-preferences and interceptor providers made from this manager or the engine into a
 * builder. It then adds the request, socket and FspRecord hooks, builds the portal and starts its
 * container lifecycle. Outer events MSI raises go both to a MsiEventHandler and to the logic layer
 * through jsBridge, while inner events go only to the handler. sendEvent and getMetricsCollector
 * read the same apiPortal field, but only the second builds it when it is missing.
 */
package com.meituan.msc.modules.api.msi;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.meituan.msc.modules.api.msi.env.MSCTypefaceProvider;
import com.meituan.msc.modules.api.msi.env.SharedPrefsProvider;
import com.meituan.msc.modules.api.msi.hook.FspRecordHook;
import com.meituan.msc.modules.api.msi.hook.RequestHook;
import com.meituan.msc.modules.api.msi.hook.SocketHook;
import com.meituan.msc.modules.api.msi.interceptor.EngineInterceptor;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.IEventDispatcher;

/**
 * 运行时的 MSI 接入：持有运行时与它的 ApiPortal
 */
public class MsiApisManager {
    public final MSCEngine engine;
    /**
     * Volatile so sendEvent can read it without taking the lock that guards building.
     */
    public volatile ApiPortal apiPortal;

    public MsiApisManager(MSCEngine engine) {
        this.engine = engine;
    }

    /** 用运行时的页面栈、导航、字体、存储与拦截器建 ApiPortal；MSI 的事件转给逻辑层 */
    public synchronized ApiPortal buildApiPortal() {
        // Later calls return the built portal, so providers and hooks are created once; the method
        // lock keeps two threads from building twice.
        if (apiPortal != null) {
            return apiPortal;
        }
        // One handler serves both dispatch paths below.
        final MsiEventHandler eventHandler = new MsiEventHandler(engine);
        // Created once here, so the supplier hands back the same instance on every request.
        final ContainerInfo containerInfo = new ContainerInfo(null, "msc", engine.getAppId());
        ApiPortal.Builder builder = new ApiPortal.Builder()
                .setContainerInfoContext(() -> containerInfo)
                .setActivityContext(new MsiActivityContext(this))
                .setNavActivity(new NavActivityHandler(this))
                .setContainerStageProvider(new ContainerStageProvider(this))
                .setTypefaceProvider(new MSCTypefaceProvider(engine))
                .setSharedPreferences(new SharedPrefsProvider(engine))
                .addInterceptor(new EngineInterceptor(engine))
                .setEventDispatcher(new IEventDispatcher() {
                    @Override
                    public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent broadcastEvent) {
                        eventHandler.handleOuterEvent(eventName, eventData);
                        // Null data stays null; other data is parsed with Gson, which throws on
                        // text that is not valid JSON.
                        engine.jsBridge.callService(eventName, eventData == null ? null : JsonParser.parseString(eventData));
                    }

                    @Override
                    public void dispatchInner(String eventName, String eventData) {
                        if (!eventHandler.handleInnerEvent(eventName, eventData)) {
                            // An inner event the handler rejects is only logged and is not
                            // forwarded to the logic layer.
                            MSCLogger.info("MsiApisManager", "inner event not handled", eventName);
                        }
                    }
                });
        // Each hook adds interceptors to the builder, so all of them must run before build.
        new RequestHook().registerInterceptor(builder, engine);
        new SocketHook().registerInterceptor(builder, engine);
        new FspRecordHook().registerInterceptor(builder, engine);
        apiPortal = builder.build();
        // the event modules (network status, screen capture, app status...) listen while the runtime lives
        apiPortal.getContainerLifeCycle().onCreate();
        return apiPortal;
    }

    /** 向 MSI 发容器事件；ApiPortal 未建好时丢弃 */
    public void sendEvent(String event, Object params) {
        // Reads the field once so the null check and the dispatch use the same reference.
        ApiPortal portal = apiPortal;
        if (portal != null) {
            portal.dispatchEvent(event, params);
        }
    }

    /** 收集 C 端指标的是 ApiPortal */
    public ApiPortal getMetricsCollector() {
        // Builds the portal on first use, unlike sendEvent, which drops events until it exists.
        return buildApiPortal();
    }

    /** 日志里展示 Intent 的摘要 */
    public static String wrapIntent(MsiApisManager manager, Intent data) {
        if (data == null) {
            return "null";
        }
        // Shows only the extra keys, not their values; with no data and no extras the text is
        // Intent{data=null, extras=[]}.
        return "Intent{data=" + data.getDataString() + ", extras=" + (data.getExtras() != null ? data.getExtras().keySet() : "[]") + "}";
    }
}
