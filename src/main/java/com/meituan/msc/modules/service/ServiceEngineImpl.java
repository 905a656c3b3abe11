/*
 * Engine implementation that executes nothing: start reports ready at once on the calling thread,
 * evaluateScript logs and records only the file name, and setGlobal stores name/value pairs for
 * later lookup through getGlobal. A release flag makes later start calls fail. Recorded names and
 * globals are guarded by the instance lock, while the flag is volatile so release is seen without
 * locking.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 逻辑层 JS 引擎的替身：V8/QuickJS 需要原生库，这里不执行脚本，
 * 只记下注入的脚本与全局变量，启动即就绪，让容器的启动流程可以走通。
 */
public class ServiceEngineImpl implements IServiceEngine {
    private final EngineType engineType;
    private final ServiceBridge bridge = new ServiceBridge();
    private final List<String> evaluatedScripts = new ArrayList<>();
    private final Map<String, String> globals = new LinkedHashMap<>();
    private volatile boolean released;

    /**
     * Defaults the reported engine type to V8.
     */
    public ServiceEngineImpl() {
        this(EngineType.V8);
    }

    public ServiceEngineImpl(EngineType engineType) {
        this.engineType = engineType;
    }

    @Override
    public EngineType getEngineType() {
        return engineType;
    }

    @Override
    public void start(ServiceCallback callback) {
        // The callback runs synchronously; after release it receives an IllegalStateException
        // instead of a ready signal.
        if (released) {
            callback.onServiceFailed(new IllegalStateException("service engine released"));
            return;
        }
        callback.onServiceReady(this);
    }

    @Override
    public synchronized void evaluateScript(String fileName, String script) {
        MSCLogger.info("ServiceEngine", "evaluateScript (not run by the stand-in engine):", fileName);
        evaluatedScripts.add(fileName);
    }

    @Override
    public synchronized void setGlobal(String name, String value) {
        globals.put(name, value);
    }

    /**
     * Returns a copy, so callers can iterate while other threads keep evaluating.
     */
    public synchronized List<String> getEvaluatedScripts() {
        return new ArrayList<>(evaluatedScripts);
    }

    public synchronized String getGlobal(String name) {
        return globals.get(name);
    }

    @Override
    public ServiceBridge getBridge() {
        return bridge;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
    }
}
