/*
 * Keeps a concurrent table from names to objects and calls their methods by reflection.
 * invokeMethod looks up the module and picks a public annotated method whose parameter count fits
 * the argument array. It then converts each argument to the declared parameter type through Gson,
 * and either invokes the method inline or hands the call to the adapter's executor. The static
 * helpers convert and invoke serve both paths.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.Gson;
import com.meituan.msc.jse.bridge.LazyParseJSONArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面可调用的原生模块表：按模块名登记对象，调用时找到同名、参数个数相同且标注了 {@link MSCMethod} 的方法，
 * 参数按方法的参数类型由 JSON 转换。同步方法（isSync）直接返回结果；其余在执行器上运行，
 * 末个参数为数字时视为回调 id，结果经 {@link BridgeAdapter#callback} 回送。
 */
public class ModuleManager {
    /**
     * One Gson instance serves every conversion; Gson instances are thread-safe, so calls running
     * on the executor may share it.
     */
    private static final Gson GSON = new Gson();
    /**
     * ConcurrentHashMap rejects null keys and values, so a null name or module passed to register,
     * unregister or getModule throws NullPointerException.
     */
    private final Map<String, Object> modules = new ConcurrentHashMap<>();

    public void register(String name, Object module) {
        modules.put(name, module);
    }

    public void unregister(String name) {
        modules.remove(name);
    }

    public Object getModule(String name) {
        return modules.get(name);
    }

    public Object invokeMethod(String moduleName, String methodName, LazyParseJSONArray args, BridgeAdapter adapter)
            throws JSONException {
        final Object module = modules.get(moduleName);
        if (module == null) {
            throw new MSCRuntimeException("module not found: " + moduleName);
        }
        // The lazy argument array is parsed here, once per call, before any method is matched.
        final JSONArray array = args.get();
        Method target = null;
        int callbackId = -1;
        // getMethods returns public methods only, inherited ones included, so a non-public
        // annotated method is never found.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getAnnotation(MSCMethod.class) == null) {
                continue;
            }
            int count = method.getParameterTypes().length;
            // An exact count match wins at once and clears any callback id left by an earlier
            // candidate.
            if (count == array.length()) {
                target = method;
                callbackId = -1;
                break;
            }
            // One extra trailing number is read as a callback id: args ["a", 7] for a
            // one-parameter method give id 7. The loop goes on, so a later exact match still
            // replaces this one. getInt truncates a fractional number.
            if (count == array.length() - 1 && array.opt(array.length() - 1) instanceof Number) {
                target = method;
                callbackId = array.getInt(array.length() - 1);
            }
        }
        if (target == null) {
            throw new MSCRuntimeException("method not found: " + moduleName + "." + methodName);
        }
        // convert reads only as many elements as the method has parameters, so a trailing callback
        // id is never converted.
        final Object[] values = convert(target, array);
        final Method method = target;
        // With no adapter the call runs inline even for a non-sync method, and any callback id is
        // dropped.
        if (method.getAnnotation(MSCMethod.class).isSync() || adapter == null) {
            return invoke(module, method, values);
        }
        final int id = callbackId;
        adapter.getExecutor().execute(() -> {
            Object result = invoke(module, method, values);
            // With no callback id, the result of the async call is discarded.
            if (id >= 0) {
                adapter.callback(id, result);
            }
        });
        // Async calls always return null to the caller.
        return null;
    }

    static Object[] convert(Method method, JSONArray array) throws JSONException {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // JSON null becomes null; for a primitive parameter, Method.invoke then throws
            // IllegalArgumentException, which invoke does not wrap.
            Object raw = array.isNull(i) ? null : array.get(i);
            // Strings are re-encoded as JSON literals so Gson reads "abc" as a string. Numbers,
            // booleans, objects and arrays already print as JSON through String.valueOf.
            values[i] = raw == null ? null : GSON.fromJson(String.valueOf(raw instanceof String ? GSON.toJson(raw) : raw), types[i]);
        }
        return values;
    }

    /**
     * InvocationTargetException is unwrapped, so the exception thrown by the module itself becomes
     * the cause.
     */
    static Object invoke(Object module, Method method, Object[] values) {
        try {
            return method.invoke(module, values);
        } catch (IllegalAccessException e) {
            throw new MSCRuntimeException("cannot access " + method, e);
        } catch (InvocationTargetException e) {
            throw new MSCRuntimeException(method + " failed", e.getCause());
        }
    }
}
