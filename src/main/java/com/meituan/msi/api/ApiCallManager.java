/*
 * Resolves an ApiRequest to a method node and a shared implementation instance, and fans
 * container, page and event callbacks out to every instance created so far. create looks the
 * method up by scope plus name, first with source and channel, then with source alone. It prefers
 * whichever of the old or new API class is already cached, otherwise consults the gray switch,
 * then checks environment and foreground rules before reusing or instantiating the class.
 * Instances stay in cacheApiCalls keyed by class name for this manager's lifetime, so one instance
 * per class serves all requests and receives every lifecycle broadcast.
 */
package com.meituan.msi.api;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.dispather.IApiEventHandler;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.lifecycle.ILifecycle;
import com.meituan.msi.lifecycle.IPageLifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiMigrateConfig;
import com.meituan.msi.view.IMsiEmbed;
import com.meituan.msi.view.MsiNativeViewApi;
import com.meituan.msi.view.NativeLifecycleInterceptorManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class ApiCallManager extends IPageLifecycleCallback implements IContainerLifeCycle, IContainerEvent {
    /**
     * Maps fully qualified implementation class name to its single instance; the concurrent map
     * lets the lifecycle loops iterate while create adds entries.
     */
    private final Map<String, Object> cacheApiCalls = new ConcurrentHashMap<>();

    private final NativeLifecycleInterceptorManager nativeLifecycleInterceptorManager;
    private final IMsiEmbed mMsiEmbed;


    public ApiCallManager(NativeLifecycleInterceptorManager nativeLifecycleInterceptorManager, IMsiEmbed msiEmbed) {
        this.nativeLifecycleInterceptorManager = nativeLifecycleInterceptorManager;
        this.mMsiEmbed = msiEmbed;
    }

    /**
     * Plain concatenation: source "a" and channel "b" give "ab"; if either is empty the source is
     * returned unchanged.
     */
    private static String getSourceWithChannel(String source, String channel) {
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(channel) ? source + channel : source;
    }

    <T> ApiCall create(ApiRequest<T> request) throws ApiException {
        ApiManager.initApi();
        // Scope and name are joined with no separator to form the registry key.
        String apiNameWithScope = request.getScope() + request.getName();

        String source = request.getSource();
        String sourceWithChannel = getSourceWithChannel(source, request.getChannel());
        //1. 获取带渠道风格API
        MSIMethodNode node = ApiManager.getApiMethod(apiNameWithScope, sourceWithChannel);
        //2. 获取基础API
        if (node == null && !TextUtils.equals(sourceWithChannel, source)) {
            // Retried only when the channel actually changed the key, so the same lookup is not
            // repeated.
            node = ApiManager.getApiMethod(apiNameWithScope, source);
        }

        if (node != null) {
            //3. 获取老API缓存
            MSIMethodNode impl_node = null;
            boolean bHitNewApi = false;
            // Once an instance of either the old or the new class exists, that class keeps serving
            // requests, so a later change of the gray switch does not swap implementations within
            // this manager.
            if (cacheApiCalls.containsKey(node.originClass.getName())) {
                impl_node = node;
            } else if (node.newApiNode != null && cacheApiCalls.containsKey(node.newApiNode.originClass.getName())) {
                //可能缓存里面已有新的API缓存，之前命中了新的API
                impl_node = node.newApiNode;
                bHitNewApi = true;
            }
            if (impl_node == null) {
                //4. 获取新API
                if (node.newApiNode != null && MsiMigrateConfig.isHitNewApi(node.graySwitchName)) {
                    //走灰度
                    node = node.newApiNode;
                    bHitNewApi = true;
                }
            } else {
                node = impl_node;
            }

            // A null env list allows every source; otherwise a source not in the list gets null
            // without any instance being created.
            if (node.env != null && !node.env.contains(request.getSource())) {
                return null;
            }

            //没有Activity环境，抛出忽略异常，不走API执行逻辑
            if (node.isForeground) {
                // Foreground APIs need an attached activity at least CREATED; a destroyed activity
                // reports DESTROYED, which fails isAtLeast(CREATED) and raises IgnoreApiException
                // 57897.
                IActivityContext activityContainerContext = request.getContainerContext().getActivityContext();
                boolean hasActivity = false;
                if (activityContainerContext != null && activityContainerContext.getActivity() != null) {
                    Lifecycle.State lifecycleState = activityContainerContext.getLifecycleState();
                    hasActivity = lifecycleState != null && lifecycleState.isAtLeast(Lifecycle.State.CREATED);
                }
                if (!hasActivity) {
                    throw new IgnoreApiException("no activity attached, api " + request.getName() + " returns fallback value", 57897);
                }
            }

            try {
                String clsName = node.originClass.getName();
                Object apiCall;
                // Locking the map makes the get-then-create step atomic, so two threads resolving
                // the same class cannot create and store two instances.
                synchronized (cacheApiCalls) {
                    apiCall = cacheApiCalls.get(clsName);
                    if (apiCall == null) {
                        // Needs an accessible no-argument constructor; a failure is reported below
                        // and create continues to the extend-API check, then returns null.
                        apiCall = node.originClass.newInstance();
                        cacheApiCalls.put(clsName, apiCall);
                    }
                }

                // Set on every create, not only at instantiation; the values are this manager's
                // own, so repeated calls set the same objects.
                if (apiCall instanceof MsiNativeViewApi) {
                    ((MsiNativeViewApi) apiCall).setNativeLifecycleInterceptorManager(nativeLifecycleInterceptorManager);
                    if (mMsiEmbed != null) {
                        ((MsiNativeViewApi) apiCall).setMsiEmbed(mMsiEmbed);
                    }
                }
                return new ApiCall(apiCall, node, bHitNewApi);
            } catch (Exception ex) {
                ex.printStackTrace();
                // 57994 is used as the general error when the throwable maps to no specific one.
                MSIError error = MSIError.getApiThrowableError(ex, MSIError.getGeneralError(57994));
                ApiResponse response = ApiResponse.negativeResponse(null, ex, ApiResponse.InvokeType.callbackValue, error);
                //Api实例化失败的上报
                ApiLog.reportError(response);
            }
        }
        //5. 如果找不到新老API，查看是否是拓展API
        if (ApiManager.isExtendApiMethod(request.getScope() + request.getName())) {
            //扩展API宿主无支持
            throw new ApiException("The host is not yet supported", 2, 57899);
        }
        // No node, filtered by env, or instantiation failed for a non-extend API.
        return null;
    }

    /**
     * Reaches only instances already created; an API class never resolved by create does not
     * receive the event.
     */
    public void dispatchApiEvent(String event, String params) {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof IApiEventHandler) {
                ((IApiEventHandler) instance).handleEvent(event, params);
            }
        }
    }

    @Override
    public boolean onBackPressed(int pageId, LifecycleData data) {
        // Stops at the first callback that returns true, in the map's iteration order rather than
        // creation order.
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null && pageLifecycleCallback.onBackPressed(pageId, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof IContainerLifeCycle) {
                ((IContainerLifeCycle) instance).onCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof IContainerLifeCycle) {
                ((IContainerLifeCycle) instance).onDestroy();
            }
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof IContainerEvent) {
                ((IContainerEvent) instance).onEvent(event, data);
            }
        }
    }

    @Override
    public void onPageCreate(int pageId, LifecycleData data) {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null) {
                    pageLifecycleCallback.onPageCreate(pageId, data);
                }
            }
        }
    }

    @Override
    public void onPageDestroy(int pageId, LifecycleData data) {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null) {
                    pageLifecycleCallback.onPageDestroy(pageId, data);
                }
            }
        }
    }

    @Override
    public void onPagePaused(int pageId, LifecycleData data) {
        // ILifecycle takes precedence: an instance that also implements IPageLifecycle gets
        // nothing from the IPageLifecycle path, even when its callback is null.
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null) {
                    pageLifecycleCallback.onPagePaused(pageId, data);
                }
            } else if (instance instanceof IPageLifecycle) {
                ((IPageLifecycle) instance).onPagePaused(pageId);
            }
        }
    }

    @Override
    public void onPageResume(int pageId, LifecycleData data) {
        // Same precedence as pause; the other page events have no IPageLifecycle fallback.
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null) {
                    pageLifecycleCallback.onPageResume(pageId, data);
                }
            } else if (instance instanceof IPageLifecycle) {
                ((IPageLifecycle) instance).onPageResume(pageId);
            }
        }
    }

    @Override
    public void onPageStart(int pageId, LifecycleData data) {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null) {
                    pageLifecycleCallback.onPageStart(pageId, data);
                }
            }
        }
    }

    @Override
    public void onPageStop(int pageId, LifecycleData data) {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof ILifecycle) {
                IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) instance).getPageLifecycleCallback();
                if (pageLifecycleCallback != null) {
                    pageLifecycleCallback.onPageStop(pageId, data);
                }
            }
        }
    }

    @Override
    public void onPause() {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof IContainerLifeCycle) {
                ((IContainerLifeCycle) instance).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        for (Object instance : cacheApiCalls.values()) {
            if (instance instanceof IContainerLifeCycle) {
                ((IContainerLifeCycle) instance).onResume();
            }
        }
    }

    /**
     * The key must be the implementation's fully qualified class name as stored by create; null if
     * that class has not been instantiated yet.
     */
    public Object getApiRealCall(String apiName) {
        return cacheApiCalls.get(apiName);
    }
}
