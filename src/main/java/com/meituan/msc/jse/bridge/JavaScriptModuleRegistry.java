/*
 * Creates and caches one dynamic proxy per JavaScriptModule interface. Each interface call is
 * forwarded to a JSFunctionCaller as a call named by the interface's simple name and the method
 * name.
 */
package com.meituan.msc.jse.bridge;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 脚本侧模块的 Java 代理：调用接口方法即以"接口简单名.方法名"调用脚本函数
 */
public final class JavaScriptModuleRegistry {
    private final Map<Class<?>, Object> modules = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJavaScriptModule(final JSFunctionCaller caller, final Class<T> moduleClass) {
        Object module = modules.get(moduleClass);
        if (module == null) {
            module = Proxy.newProxyInstance(moduleClass.getClassLoader(), new Class<?>[]{moduleClass},
                    (proxy, method, args) -> invoke(caller, moduleClass, proxy, method, args));
            // The cache is keyed by class alone, so the caller given when the proxy is first
            // created stays bound for all later lookups.
            modules.put(moduleClass, module);
        }
        return (T) module;
    }

    private static Object invoke(JSFunctionCaller caller, Class<?> moduleClass, Object proxy, Method method, Object[] args) {
        // Object methods are answered locally: hashCode comes from the interface class, equals
        // holds only for the same proxy, and toString gives the simple name.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(moduleClass);
                case "equals":
                    return args != null && args.length == 1 && args[0] == proxy;
                default:
                    return moduleClass.getSimpleName();
            }
        }
        // For example, AppRegistry.run(x) becomes callFunction("AppRegistry", "run", [x]), and the
        // caller always receives null back.
        caller.callFunction(moduleClass.getSimpleName(), method.getName(), args != null ? args : new Object[0]);
        return null;
    }
}
