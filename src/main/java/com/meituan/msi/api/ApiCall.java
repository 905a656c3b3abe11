/*
 * Wraps one API implementation instance and the reflected method node chosen for a request, and
 * runs that method by reflection. execute calls the hook's beforeInvoke, lets an
 * IPermissionRequest implementation stop the call, and builds the argument list from the method's
 * parameter count and types. A non-void result is then wrapped into an ApiResponse, passed through
 * the hook's afterInvoke and delivered to the callback. Failures of the reflected call are
 * unwrapped so the API's own ApiException reaches the caller. The hook given to execute is kept
 * for onActivityResult, so execute should run first.
 */
package com.meituan.msi.api;

import android.content.Intent;

import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.LoganRule;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.bean.ResponseWithInnerData;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.interceptor.ApiHook;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiHornConfig;
import com.meituan.msi.util.MsiMigrateConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ApiCall {
    private final Object delegateObject;
    private final MSIMethodNode delegateMethod;
    //调用外部传入的status
    private boolean bHitNewApi = false;
    /**
     * Overwritten by every execute call and reused by onActivityResult; null until execute runs or
     * when execute receives no hook.
     */
    private ApiHook<?> apiHook;

    public ApiCall(Object delegateObject, MSIMethodNode delegateMethod, boolean bHitNewApi) {
        this.delegateObject = delegateObject;
        this.delegateMethod = delegateMethod;
        this.bHitNewApi = bHitNewApi;
    }

    /**
     * With the remote perf flag on, the types come from the node's cache; otherwise they are read
     * from the reflected Method on every call.
     */
    private Class<?>[] getParameterTypes(MSIMethodNode method, Method originMethod) {
        if (MsiHornConfig.getHornConfig().enablePerfOpt) {
            return method.getAndCacheParamTypes();
        } else {
            return originMethod.getParameterTypes();
        }
    }

    /**
     * Same switch as getParameterTypes, applied to the return type that decides whether execute
     * builds a response.
     */
    private Class<?> getReturnType(MSIMethodNode method, Method originMethod) {
        if (MsiHornConfig.getHornConfig().enablePerfOpt) {
            return method.getAndCacheReturnType();
        } else {
            return originMethod.getReturnType();
        }
    }

    /**
     * Returns null when the permission check fails, when the method returns void, or when a sync
     * callback already holds a result; otherwise returns the same response it sent to the
     * callback.
     */
    public ApiResponse execute(ApiHook hook, ApiRequest request, ApiCallback callback) throws ApiException {
        this.apiHook = hook;
        try {
            if (hook != null) {
                hook.beforeInvoke(request);
            }
            // 优先执行权限请求
            if (delegateObject instanceof IPermissionRequest && !((IPermissionRequest) delegateObject).check(new MsiContext(hook, request, callback))) {
                return null;
            }
            MSIMethodNode node = delegateMethod;
            Method originMethod = node.originMethod;
            Class<?>[] parameterTypes = getParameterTypes(node, originMethod);
            Object returnValue = null;
            // Stamped immediately before the reflective call, after the hook and permission steps.
            request.metrics.nativeMethodStartTime = System.currentTimeMillis();
            // Argument choice by arity: 0 means no arguments; 1 context-typed parameter receives
            // only the context; any other single parameter receives the body; 2 receives body then
            // context; 3 or more is rejected with 400. Example: a method (Foo params, MsiContext
            // ctx) takes the two-argument branch.
            if (parameterTypes.length == 0) {
                returnValue = originMethod.invoke(delegateObject);
            } else if (parameterTypes.length == 1 && (parameterTypes[0] == MsiContext.class || parameterTypes[0] == MsiCustomContext.class || parameterTypes[0] == IMsiContext.class)) {
                MsiContext msiContext = new MsiContext(hook, request, callback);
                // IMsiCustomApi implementations receive the context wrapped in MsiCustomContext,
                // all others the plain MsiContext.
                returnValue = delegateObject instanceof IMsiCustomApi ? originMethod.invoke(delegateObject, new MsiCustomContext(msiContext)) : originMethod.invoke(delegateObject, msiContext);
            } else if (parameterTypes.length == 1) {
                // The declared type is not checked here; a body of the wrong type makes invoke
                // throw IllegalArgumentException, which the catch turns into API_EXCEPTION.
                returnValue = originMethod.invoke(delegateObject, request.bodyData.data);
            } else if (parameterTypes.length == 2) {
                // 带有context参数的api
                MsiContext msiContext = new MsiContext(hook, request, callback);
                returnValue = delegateObject instanceof IMsiCustomApi ? originMethod.invoke(delegateObject, request.bodyData.data, new MsiCustomContext(msiContext)) : originMethod.invoke(delegateObject, request.bodyData.data, msiContext);
            } else {
                throw new ApiException(400, "api 参数定义不合法");
            }

            // A void method must answer through the callback itself; execute returns null without
            // calling it.
            if (getReturnType(delegateMethod, originMethod) == void.class) {
                return null;
            }

            SyncApiCallback syncApiCallback = callback instanceof SyncApiCallback ? (SyncApiCallback) callback : null;
            //同步调用方式
            if (syncApiCallback != null && syncApiCallback.hasResult()) {
                // The method already answered the sync callback, so its return value is dropped
                // rather than delivered twice.
                return null;
            }
            Map innerData = null;
            // Only the response part goes through afterInvoke; the innerData map is attached to
            // the ApiResponse unchanged.
            if (returnValue instanceof ResponseWithInnerData) {
                innerData = ((ResponseWithInnerData) returnValue).innerData;
                returnValue = ((ResponseWithInnerData) returnValue).response;
            }

            // When a hook is present, its afterInvoke result replaces the raw return value in the
            // response.
            ApiResponse response = ApiResponse.positiveResponse(request, hook != null ? hook.afterInvoke(request, returnValue) : returnValue, ApiResponse.InvokeType.returnValue);
            response.setInnerData(innerData);
            if (syncApiCallback != null) {
                syncApiCallback.onSuccess(response.toJson());
            } else if (callback != null) {
                // an async call of a method that returns its result
                callback.onSuccess(response.toJson());
            }
            ApiLog.reportDuration(response);
            return response;
        } catch (Exception e) {
            // ApiExceptions thrown directly in the try block, such as the 400 above, propagate
            // unchanged.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }

            // Failures that are not from inside the target method, for example
            // IllegalAccessException or a RuntimeException from the hook, become API_EXCEPTION
            // with the original message and cause.
            if (!(e instanceof InvocationTargetException)) {
                throw new ApiException(ApiResponse.API_EXCEPTION, e.getMessage(), e);
            }
            // The API method itself threw; its exception is unwrapped, and an ApiException from it
            // propagates with its own code.
            Throwable targetException = ((InvocationTargetException) e).getTargetException();
            targetException.printStackTrace();
            if (targetException instanceof ApiException) {
                throw (ApiException) targetException;
            }
            throw new ApiException(ApiResponse.API_EXCEPTION, ((InvocationTargetException) e).getTargetException().getLocalizedMessage(), e);

        }
    }

    public LoganRule getLoganRule() {
        if (delegateMethod == null) {
            return null;
        }
        return delegateMethod.loganRule;
    }

    /**
     * Returns -1 unless this call resolved to the new API node; otherwise the sample configured
     * for the node's gray switch name.
     */
    public int getNewApiSample() {
        if (bHitNewApi && delegateMethod != null) {
            return MsiMigrateConfig.getSample(delegateMethod.graySwitchName);
        }
        return -1;
    }


    /**
     * Defaults to 1 when there is no method node.
     */
    public float getSampleRate() {
        if (delegateMethod == null) {
            return 1;
        }
        return delegateMethod.sampleRate;
    }

    /**
     * Only IActivityResult implementations receive it; the context reuses the hook saved by the
     * last execute and the request's own callback.
     */
    public void onActivityResult(int requestCode, Intent data, ApiRequest<?> apiRequest) {
        if (delegateObject instanceof IActivityResult) {
            ((IActivityResult) delegateObject).onActivityResult(requestCode, data, new MsiContext(apiHook, apiRequest, apiRequest.callback));
        }
    }

    /**
     * Union of up to three sources, with the HashSet removing duplicates; the body-dependent
     * source is skipped when bodyData is null. Example: requirePermissions returns [camera] and
     * the node lists [camera, location], giving {camera, location}.
     */
    public Set<String> requirePermissions(ApiRequest<?> request) {
        Set<String> requirePermissionsSet = new HashSet<>();
        if (delegateObject instanceof IPermissionRequest) {
            String[] requirePermissions = ((IPermissionRequest) delegateObject).requirePermissions(request.getName());
            if (requirePermissions != null) {
                requirePermissionsSet.addAll(Arrays.asList(requirePermissions));
            }
        }
        if (delegateObject instanceof IMsiPermissionRequest && request.bodyData != null) {
            String[] requirePermissions = ((IMsiPermissionRequest) delegateObject).requirePermissions(request.getName(), request.bodyData.data);
            if (requirePermissions != null) {
                requirePermissionsSet.addAll(Arrays.asList(requirePermissions));
            }
        }

        if (delegateMethod != null && delegateMethod.msiApiPermission != null) {
            requirePermissionsSet.addAll(delegateMethod.msiApiPermission);
        }

        return requirePermissionsSet;
    }

    public IMsiApi getApiImpl() {
        return (IMsiApi) delegateObject;
    }

    public MSIMethodNode getDelegateMethod() {
        return delegateMethod;
    }

    public boolean isHitNewApi() {
        return bHitNewApi;
    }
}
