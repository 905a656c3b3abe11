/*
 * Base for a runtime module that owns the logic-layer service engine. getServiceFuture starts the
 * engine at most once per instance under the object lock and returns a Node that the start
 * callbacks complete or fail. Once the engine is ready it is cached in serviceEngine.
 * getServiceBridge, setGlobal and evaluateScript go through it and return null or do nothing
 * before then. Subclasses supply the engine via createServiceEngine, and onEngineAttached supplies
 * the MSCEngine that cachePackageFiles uses.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.page.render.webview.ErrorListener;
import com.meituan.msc.modules.service.IServiceEngine;
import com.meituan.msc.modules.service.ServiceBridge;
import com.meituan.msc.modules.service.ServiceCallback;

/**
 * 运行时中持有逻辑层引擎的模块：按需创建并启动引擎，引擎就绪时完成 serviceFuture。
 */
public abstract class PageRuntimeBase {
    protected final ErrorListener errorListener;
    protected volatile MSCEngine engine;
    /**
     * Set before the engine starts and never cleared, so every later caller, including one that
     * arrives after a failure, gets the same future rather than a new start.
     */
    protected volatile boolean serviceStarted;
    protected volatile Node<IServiceEngine> serviceFuture;
    private volatile IServiceEngine serviceEngine;

    protected PageRuntimeBase(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void onEngineAttached(MSCEngine engine) {
        this.engine = engine;
    }

    protected abstract IServiceEngine createServiceEngine();

    /** 取得（必要时启动）逻辑层引擎的 Future */
    public synchronized Node<IServiceEngine> getServiceFuture() {
        // Together with synchronized, this makes the first call the only one that creates the
        // future and starts the engine; later calls return that future in whatever state it is in.
        if (!serviceStarted) {
            serviceStarted = true;
            // Created before startService because that method's callbacks complete or fail this
            // field.
            serviceFuture = new Node<>();
            try {
                startService(null);
            } catch (Exception e) {
                // A synchronous throw from createServiceEngine or start is routed into the future,
                // so waiters see the failure instead of the caller.
                serviceFuture.fail(e);
            }
        }
        return serviceFuture;
    }

    protected void startService(final ServiceCallback callback) {
        final IServiceEngine created = createServiceEngine();
        created.start(new ServiceCallback() {
            @Override
            public void onServiceReady(IServiceEngine ready) {
                // Cached before the future completes, so code woken by the future already finds it
                // through getServiceEngine.
                serviceEngine = ready;
                serviceFuture.complete(ready);
                if (callback != null) {
                    callback.onServiceReady(ready);
                }
            }

            @Override
            public void onServiceFailed(Exception e) {
                // The future fails first, then the error listener and the optional caller callback
                // are told, in that order.
                serviceFuture.fail(e);
                if (errorListener != null) {
                    errorListener.onError(e);
                }
                if (callback != null) {
                    callback.onServiceFailed(e);
                }
            }
        });
    }

    public IServiceEngine getServiceEngine() {
        return serviceEngine;
    }

    public ServiceBridge getServiceBridge() {
        // Read once into a local so the null check and the call use the same value even if another
        // thread changes the field.
        IServiceEngine current = serviceEngine;
        return current != null ? current.getBridge() : null;
    }

    public void setGlobal(String name, String value) {
        IServiceEngine current = serviceEngine;
        if (current != null) {
            current.setGlobal(name, value);
        }
    }

    /** 把要预读的包内文件读进运行时的业务包缓存 */
    public void cachePackageFiles(com.meituan.msc.modules.update.bean.PackageInfoWrapper pkg, java.util.Set<String> files,
                                  com.meituan.msc.modules.page.render.RendererType rendererType) {
        MSCEngine current = engine;
        // Does nothing unless an engine is attached and both pkg and files are non-null; the set
        // is copied into a new HashSet before being handed on.
        if (current != null && pkg != null && files != null) {
            current.getWebViewCacheManager().preload(pkg, new java.util.HashSet<>(files));
        }
    }

    public void evaluateScript(String fileName, String script) {
        IServiceEngine current = serviceEngine;
        if (current != null) {
            current.evaluateScript(fileName, script);
        }
    }
}
