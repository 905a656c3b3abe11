/*
 * Holds one process-wide, lazily created engine together with per-thread request state.
 * getOrCreateEngine builds the engine once through CronetEngineFactory, applies the config through
 * applyConfig and can attach a static log listener. Later callers get the cached engine, and the
 * config they pass is ignored. openConnection and getEngine only read the volatile field, so they
 * see null until creation has happened. Per-thread values are stored through the setters and are
 * removed by clearThreadLocals, because pooled threads otherwise keep the previous request's data.
 */
package com.meituan.cronet;

import com.google.gson.JsonElement;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.config.CronetSettings;
import com.meituan.cronet.report.FinishedRequest;
import com.meituan.cronet.report.RetryInfo;
import com.meituan.cronet.util.CronetLog;
import com.sankuai.android.jarvis.Jarvis;

import java.net.URL;
import java.util.concurrent.ExecutorService;

import org.chromium.meituan.net.h;
import org.chromium.meituan.net.impl.CronetUrlRequestContext;
import org.chromium.meituan.net.m;
import org.chromium.meituan.net.urlconnection.CronetHttpURLConnection;
import org.chromium.meituan.net.y;

public final class CronetEngineManager {

    private static volatile CronetEngineManager instance;

    public static CronetEngineManager getInstance() {
        if (instance == null) {
            synchronized (CronetEngineManager.class) {
                if (instance == null) instance = new CronetEngineManager();
            }
        }
        return instance;
    }

    private CronetEngineManager() {
    }

    private volatile CronetUrlRequestContext engine = null;

    /**
     * Each holder subclass supplies its own default, so a get before any set returns "",
     * "Unknown", a fresh RetryInfo or null, depending on the holder; requestInfo itself starts as
     * null.
     */
    private final ThreadLocal<FinishedRequest> requestInfo = new ThreadLocal<>();
    private final ThreadLocal<String> threadTag = new ThreadTagHolder();
    private final ThreadLocal<RetryInfo> threadReport = new ThreadReportHolder();
    private final ThreadLocal<String> threadSource = new ThreadSourceHolder();
    private final ThreadLocal<String> threadId = new ThreadIdHolder();
    private final ThreadLocal<y> threadNetInfo = new ThreadNetInfoHolder();

    private static ExecutorService logExecutor = Jarvis.newCachedThreadPool("cronet-log-thread");
    /**
     * This listener is shared by all engines. onLog splits a message on the literal "x=x" and logs
     * each piece on its own, so "ax=xb" becomes "message:a" and "message:b". Errors during logging
     * are printed and swallowed.
     */
    private static m logListener = new m(logExecutor) {
        @Override
        public void onLog(String message, int level) {
            if (message == null) {
                return;
            }
            try {
                String[] msgs = message.split("x=x");
                for(String msg : msgs) {
                    if (msg == null) {
                        continue;
                    }
                    CronetLog.log("message:" + msg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public final CronetHttpURLConnection openConnection(URL url) {
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same engine.
        CronetUrlRequestContext current = engine;
        if (current == null) return null;
        return (CronetHttpURLConnection) current.a(url);
    }

    public final h getEngine() {
        return engine;
    }

    public final FinishedRequest getRequestInfo() {
        return requestInfo.get();
    }

    public final y getNetInfo() {
        return threadNetInfo.get();
    }

    public final h getOrCreateEngine(CronetConfig cronetConfig) {
        if (engine == null) {
            // Locks on the class, the same monitor getInstance uses, and checks again so that
            // concurrent first callers create only one engine.
            synchronized (CronetEngineManager.class) {
                if (engine == null) {
                    //创建决定使用的engine并执行初始化配置
                    h newEngine = CronetEngineFactory.createEngine(CronetSettings.getContext2(), cronetConfig);
                    //配置设置config
                    applyConfig(newEngine, cronetConfig);
                    if (CronetSettings.isAddLogListener()) {
                        newEngine.a(logListener);
                    }
                    // The field is assigned only after the config and the log listener are
                    // applied, so other threads reading the volatile engine never see it half
                    // configured.
                    return (engine = (CronetUrlRequestContext) newEngine);
                }
            }
        }
        return engine;
    }

    public final boolean isReady() {
        // Ready requires both the native library to be loaded and an engine to exist; either one
        // alone returns false.
        return CronetSoLoader.isLoaded() && engine != null;
    }

    public final void clearThreadLocals() {
        requestInfo.remove();
        threadTag.remove();
        threadReport.remove();
        threadSource.remove();
        threadId.remove();
        threadNetInfo.remove();
    }

    public final void setRequestInfo(FinishedRequest request) {
        requestInfo.set(request);
    }

    public final void setTag(String tag) {
        threadTag.set(tag);
    }

    public final void setSource(String source) {
        threadSource.set(source);
    }

    public final void setId(String id) {
        threadId.set(id);
    }

    public final void setReport(RetryInfo report) {
        threadReport.set(report);
    }
    
    /**
     * Pushes every config field into the engine through its setters, and does nothing if either
     * argument is null. When reporting is off, only b() is called. When it is on, the app id, UUID
     * and report config are sent, but only if reportConfig is present.
     */
    public final void applyConfig(h engine, CronetConfig cronetConfig) {
        if (cronetConfig == null || engine == null)
            return;
        engine.d(cronetConfig.l);
        engine.a(cronetConfig.m);
        engine.b(cronetConfig.n);
        engine.h(cronetConfig.p);
        engine.e(cronetConfig.q);
        engine.i(cronetConfig.r);
        engine.c(cronetConfig.o);
        engine.m(cronetConfig.z);
        engine.l(cronetConfig.s);
        engine.k(cronetConfig.t);
        engine.j(cronetConfig.u);
        engine.g(cronetConfig.v);
        engine.d(cronetConfig.w);
        engine.c(cronetConfig.x);
        engine.b(cronetConfig.y);
        engine.f(cronetConfig.e);
        engine.e(cronetConfig.f);
        JsonElement hostsConfig = cronetConfig.hostsConfig;
        // The hosts config is sent as its JSON text only when it is present.
        if (hostsConfig != null) {
            engine.c(hostsConfig.toString());
        }

        if (!cronetConfig.reportEnabled) {
            engine.b();
        } else {
            if (cronetConfig.reportConfig != null) {
                engine.a(String.valueOf(CronetSettings.getAppid2()));
                engine.d(CronetSettings.getUUID2());
                engine.b(cronetConfig.reportConfig.toString());
            }
        }
    }

}
