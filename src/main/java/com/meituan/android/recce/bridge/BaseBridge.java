/*
 * Lets a script-facing bridge be called by reflection: a subclass marks one method with
 * RecceInterface, and invoke or invokeForBytes finds that method among the subclass's own declared
 * methods. It converts the JSON argument array into Java values through the converters
 * BridgeParamConverter caches per type, then calls the method on this instance. The same
 * annotation carries the parameter and result names that getParamsList and getResultList report.
 * Activity, Bridge and RecceContext are held through weak references set by the setters, so
 * subclasses must expect each getter to return null.
 */
package com.meituan.android.recce.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.business.HostRunData;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * BaseBridge 定义了获取各种环境类的方法
 * 所有Bridge需要继承该类
 */
public abstract class BaseBridge {
    /**
     * Weak references keep this bridge from holding the host objects alive; once an object is
     * collected, or before its setter has run, the matching getter returns null.
     */
    protected WeakReference<Bridge> bridgeRef;
    protected WeakReference<Activity> activityRef;
    protected WeakReference<RecceContext> contextRef;

    private Object[] convertArgs(Class<?>[] parameterTypes, JsonArray params, BridgeCallback callback) {
        Object[] args = new Object[parameterTypes.length];

        // With no JSON array every slot is left null, the callback slot included, and no type
        // check or conversion happens.
        if (params == null) {
            return args;
        }

        for (int i = 0; i < parameterTypes.length; ++i) {
            if (parameterTypes[i].equals(BridgeCallback.class)) {
                args[i] = callback;
            } else if (!BridgeParamConverter.getMethodCache().containsKey(parameterTypes[i])) {
                throw new RuntimeException("recce bridge do not support args of type " + parameterTypes[i]);
            } else {
                Method convertMethod = BridgeParamConverter.getMethodCache().get(parameterTypes[i]);
                if (convertMethod == null) {
                    throw new RuntimeException("fail convert param " + i + " to type" + parameterTypes[i]);
                }
                try {
                    // The JSON index equals the parameter position, so a callback parameter still
                    // takes up a position; a parameter past the end of the array gets its
                    // converter's result for a null element.
                    if (i >= params.size()) {
                        args[i] = convertMethod.invoke(null, (JsonElement) null);
                    } else {
                        args[i] = convertMethod.invoke(null, params.get(i));
                    }
                } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
                    // Conversion failures, including exceptions thrown inside the converter, are
                    // rethrown with the parameter index and target type.
                    throw new RuntimeException("can't convert param " + i + " to type" + parameterTypes[i], e);
                }
            }
        }

        return args;
    }

    /**
     * @return 通过注解找出标注在子类上的注解对应的函数
     */
    @SuppressLint("NewApi")
    private Method findAnnotatedMethod() throws Exception {
        Method m;
        // getDeclaredMethods covers only methods declared by the concrete subclass, not inherited
        // ones, and the first annotated method met is used; when several are annotated, which one
        // wins depends on the order getDeclaredMethods returns.
        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length <= 0) {
            throw new Exception("interface instance\"" + this.toString() + "\" has no implementation");
        }

        for (Method method : methods) {
            RecceInterface recceInterface = method
                    .getAnnotation(RecceInterface.class);
            // getDeclaredAnnotation exists only from API 24, hence the version check and the
            // NewApi suppression; on older releases the getAnnotation result stands.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                recceInterface = method
                        .getDeclaredAnnotation(RecceInterface.class);
            }
            if (recceInterface != null) {
                m = method;
                // Making the method accessible lets invoke call it even when the subclass declares
                // it non-public.
                if (!m.isAccessible()) {
                    m.setAccessible(true);
                }
                return m;
            }
        }
        throw new Exception("interface instance\"" + this.toString() + "\" method not found");
    }

    final public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    final public Bridge getBridge() {
        if (bridgeRef != null && bridgeRef.get() != null) {
            return bridgeRef.get();
        }
        return null;
    }

    /**
     * Returns an empty string instead of null when the context has been lost or carries no
     * HostRunData.
     */
    final protected String getBundleName() {
        RecceContext context = this.getContext();
        if (context == null) {
            return "";
        }

        HostRunData hostRunData = context.getHostRunData();
        if (hostRunData == null) {
            return "";
        }

        return hostRunData.getBundleName();
    }

    @SuppressLint("NewApi")
    final public String[] getParamsList() throws Exception {
        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length <= 0) {
            throw new Exception("interface instance\"" + this.toString() + "\" has no implementation");
        }

        for (Method method : methods) {
            RecceInterface recceInterface = method
                    .getAnnotation(RecceInterface.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                recceInterface = method
                        .getDeclaredAnnotation(RecceInterface.class);
            }
            if (recceInterface != null) {
                return recceInterface.paramsList();
            }
        }
        throw new Exception("paramsList is null " + this.toString());
    }

    /**
     * @return 返回上下文对象，注意，可能为null
     */
    final public RecceContext getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }

    @SuppressLint("NewApi")
    final public String[] getResultList() throws Exception {
        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length <= 0) {
            throw new Exception("interface instance\"" + this.toString() + "\" has no implementation");
        }

        for (Method method : methods) {
            RecceInterface recceInterface = method
                    .getAnnotation(RecceInterface.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                recceInterface = method
                        .getDeclaredAnnotation(RecceInterface.class);
            }
            if (recceInterface != null) {
                return recceInterface.resultList();
            }
        }
        throw new Exception("resultList is null " + this.toString());
    }

    /**
     * Each call rescans the class for the annotated method; an exception thrown by the target
     * reaches the caller wrapped in InvocationTargetException by Method.invoke.
     */
    final public void invoke(JsonArray params, BridgeCallback callback) throws Exception {
        Method callMethod = findAnnotatedMethod();
        Object[] args = convertArgs(callMethod.getParameterTypes(), params, callback);
        callMethod.invoke(this, args);
    }

    /**
     * Synchronous variant: no callback is passed, so a BridgeCallback parameter receives null. The
     * annotated method must return byte[]; a void method or any other return value, null included,
     * makes this throw.
     */
    public byte[] invokeForBytes(JsonArray params) throws Exception {
        Method callMethod = findAnnotatedMethod();
        Object[] args = convertArgs(callMethod.getParameterTypes(), params, null);
        Object result = callMethod.invoke(this, args);
        if (result instanceof byte[]) {
            return (byte[]) result;
        } else {
            throw new Exception(this.toString() + " return type is not byte[]");
        }
    }

    /**
     * Null arguments are ignored, so once a reference is set these setters cannot clear it.
     */
    final public void setActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    final public void setBridge(Bridge bridge) {
        if (bridge != null) {
            bridgeRef = new WeakReference<>(bridge);
        }
    }

    final public void setContext(RecceContext context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }
}
