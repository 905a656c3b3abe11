/*
 * Stand-in for React Native's CatalystInstanceImpl (not served). It holds the native module registry and the
 * scripts it was asked to load. No JS engine runs: a call to a JS module is recorded (see getJSCalls) and logged.
 */
package com.facebook.react.bridge;

import com.facebook.common.logging.FLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstanceImpl implements CatalystInstance {
    /** One call native code made to a JS module. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.toString(args);
        }
    }

    private final NativeModuleRegistry mNativeModuleRegistry;
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();
    private final List<String> mLoadedJSList = new CopyOnWriteArrayList<>();
    private final List<JSCall> mJSCalls = new CopyOnWriteArrayList<>();
    private final List<NotThreadSafeBridgeIdleDebugListener> mBridgeIdleListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mDestroyed;
    private String mSourceURL;

    public CatalystInstanceImpl(NativeModuleRegistry registry) {
        mNativeModuleRegistry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        Object module = mJSModules.get(jsInterface);
        if (module == null) {
            final String name = jsInterface.getSimpleName();
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        JSCall call = new JSCall(name, method.getName(), args == null ? new Object[0] : args);
                        mJSCalls.add(call);
                        FLog.d("ReactNative", "JS call (no JS engine): " + call);
                        return null;
                    });
            mJSModules.put(jsInterface, module);
        }
        return (T) module;
    }

    public List<JSCall> getJSCalls() {
        return Collections.unmodifiableList(new ArrayList<>(mJSCalls));
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.getModule(nativeModuleInterface) != null;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.getModule(nativeModuleInterface);
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModuleRegistry.getModule(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return mNativeModuleRegistry.getAllModules();
    }

    @Override
    public void initialize() {
        mNativeModuleRegistry.getAllModules();
    }

    @Override
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mNativeModuleRegistry.destroy();
        for (NotThreadSafeBridgeIdleDebugListener listener : mBridgeIdleListeners) {
            listener.onBridgeDestroyed();
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public String getSourceURL() {
        return mSourceURL;
    }

    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        mSourceURL = sourceURL;
        mLoadedJSList.add(fileName);
    }

    public List<String> getLoadedJSList() {
        return new ArrayList<>(mLoadedJSList);
    }

    @Override
    public void callFunction(String module, String method, NativeArray arguments) {
        // Recorded without the log line that getJSModule calls produce; React Native's
        // callFunction passes the call on to the JS engine.
        mJSCalls.add(new JSCall(module, method, arguments == null ? new Object[0] : arguments.toArrayList().toArray()));
    }

    @Override
    public long getMemoryUsage() {
        return 0;
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        mBridgeIdleListeners.add(listener);
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        mBridgeIdleListeners.remove(listener);
    }
}
