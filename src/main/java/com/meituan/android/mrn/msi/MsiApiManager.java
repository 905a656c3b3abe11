/*
 * Runs MSI APIs through an ApiPortal and turns their JSON replies into MRNApiHookResult objects
 * for MRN. The constructor builds the portal with a container context for the bundle, an activity
 * context that resolves an Activity through several fallbacks, and an event dispatcher that drops
 * all events. getApiResponse sends every declared hook node at once and blocks on one shared latch
 * up to a configured timeout, while getResponseData does the same for a single node with a per-API
 * timeout. Before sending, string parameters are resolved recursively through DynamicParamUtils,
 * and getDynamicFromMsi serves "MSI.name=>keys" expressions from a result map, requesting and
 * caching any API not yet in it.
 */
package com.meituan.android.mrn.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.facebook.common.logging.FLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.config.horn.MRNInitPropsHornConfig;
import com.meituan.android.mrn.config.horn.MRNRequestCommonParamConfig;
import com.meituan.android.mrn.dynamicparam.DynamicParamUtils;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.module.msi.MRNContainerContextImpl;
import com.meituan.android.mrn.utils.MRNUtils;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IEventDispatcher;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MsiApiManager {
    /**
     * Set by updateActivityRef and read in getActivity; volatile so a reference swapped in later
     * is seen by the next getActivity call on any thread.
     */
    private volatile WeakReference<Activity> cachedActivityRef;
    // 兜底 activity 防止 ApiPortal 拿到的 Activity 可能为空
    private WeakReference<Activity> fallbackActivityRef;

    /**
     * Replaces the preferred Activity; getActivity consults it only while
     * enableFixActivityNotExist is on, otherwise the constructor's reference is used.
     */
    public void updateActivityRef(WeakReference<Activity> activityRef) {
        this.cachedActivityRef = activityRef;
    }

    /**
     * Built once at the end of the constructor; every sync and async invocation goes through it.
     */
    ApiPortal apiPortal;

    public MsiApiManager(WeakReference<Activity> activityRef, MRNBundle bundle) {
        ApiPortal.Builder builder = new ApiPortal.Builder();
        // ContainerContext 是主包中实现的容器上下文，用以获取跟容器相关的一些信息
        builder.setContainerInfoContext(new MRNContainerContextImpl(bundle));
        // ActivityContext：跟 Activity 相关的回调
        updateActivityRef(activityRef);
        builder.setActivityContext(new IActivityContext() {

            // Resolution order is the cached reference (only with the fix flag), then the
            // constructor reference, then the top Activity remembered in fallbackActivityRef. The
            // fallback is refreshed only when it has been cleared or the force-update flag is set.
            // Any Throwable is logged and turned into null, and the fallback itself can be null if
            // no top Activity exists.
            @Override
            public Activity getActivity() {
                try {
                    WeakReference<Activity> activityWeakReference;
                    if (MRNDataPrefetchConfig.INSTANCE.enableFixActivityNotExist()) {
                        // 先尝试拿最新缓存的 activity，不存在再用构造时传入的
                        activityWeakReference = cachedActivityRef;
                        if (activityWeakReference == null || activityWeakReference.get() == null) {
                            activityWeakReference = activityRef;
                        }
                    } else {
                        activityWeakReference = activityRef;
                    }
                    if (activityWeakReference == null || activityWeakReference.get() == null) {
                        // activity 为空时使用栈顶 activity 兜底
                        if (fallbackActivityRef == null || fallbackActivityRef.get() == null || MRNDataPrefetchConfig.INSTANCE.isForceUpdateTopActivity()) {
                            fallbackActivityRef = new WeakReference<>(MRNUtils.getTopActivity());
                        }
                        // new WeakReference of a null top Activity yields null here, so callers
                        // must still handle a null Activity.
                        return fallbackActivityRef.get();
                    }
                    return activityWeakReference.get();
                } catch (Throwable throwable) {
                    FLog.g("MsiApiManager", "MsiApiManager#getActivity catch error");
                    return null;
                }
            }

            // The request is ignored and callBack is never invoked, so APIs that need an activity
            // result get no answer.
            @Override
            public void startActivityForResult(int requestCode, Intent intent, IActivityResultCallBack callBack) {

            }

            @Override
            public Context getContext() {
                return AppContextGetter.getContext();
            }

            // No lifecycle state is reported; the portal receives null.
            @Override
            public Lifecycle.State getLifecycleState() {
                return null;
            }
        });

        // 事件分发中心（空实现）
        builder.setEventDispatcher(new IEventDispatcher() {
            @Override
            public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent broadcastEvent) {
            }

            @Override
            public void dispatchInner(String eventName, String eventData) {
            }
        });
        // Reported before the portal is built, and based only on the constructor reference, not on
        // the cached or top-Activity fallbacks.
        MsiApiReporter.reportMsiApiActivityAvailable(activityRef != null && activityRef.get() != null, bundle);
        apiPortal = builder.build();
    }

    /**
     * Only String input is parsed; other types or a parse exception give null. The body is
     * returned whatever statusCode says, so the async success path does not filter on status.
     */
    private JsonObject parserResponseBody(Object obj) {
        MSIApiResponseNode<JsonObject> responseNode = null;
        if (obj instanceof String) {
            try {
                responseNode = MRNParamParserUtils.fromJson((String) obj, new TypeToken<MSIApiResponseNode<JsonObject>>() {
                }.getType());
            } catch (Exception e) {
                FLog.n("[MsiApiManager@]parserResponseBody", e.getMessage());
            }
        }
        return responseNode != null ? responseNode.responseBody : null;
    }

    /**
     * Same as parserResponseBody but builds an org.json JSONObject body instead of a Gson
     * JsonObject.
     */
    private JSONObject parserResponseBodyToJSONObject(Object obj) {
        MSIApiResponseNode<JSONObject> responseNode = null;
        if (obj instanceof String) {
            try {
                responseNode = MRNParamParserUtils.fromJsonToResponseWithJSONObject((String) obj);
            } catch (Exception e) {
                FLog.n("[MsiApiManager@]parserResponseBody", e.getMessage());
            }
        }
        return responseNode != null ? responseNode.responseBody : null;
    }

    /**
     * Returns null and leaves the passed apiResult untouched when result is empty or apiNode is
     * null. Otherwise statusCode 200 stores the body, any other status records statusMsg as an
     * error, and an unparsable reply returns the result with neither set. isUseGson picks the Gson
     * or org.json body type, and the cast to MSIApiResponseNode<T> is unchecked.
     */
    private <T> MRNApiHookResult parserToApiHookResult(String result, MRNApiHookNode apiNode, MRNApiHookResult apiResult, boolean isUseGson) {
        MSIApiResponseNode<T> responseNode = null;
        if (!TextUtils.isEmpty(result) && apiNode != null) {
            try {
                if (isUseGson) {
                    responseNode = MRNParamParserUtils.fromJson(result, new TypeToken<MSIApiResponseNode<JsonObject>>() {
                    }.getType());
                } else {
                    responseNode = (MSIApiResponseNode<T>) MRNParamParserUtils.fromJsonToResponseWithJSONObject(result);
                }
            } catch (Exception e) {
                FLog.n("[MsiApiManager@]parserResponseBody", e.getMessage());
            }
            // 没有传入结果对象时新建
            if (apiResult == null) {
                apiResult = new MRNApiHookResult(apiNode);
            }
            // 成功返回数据
            if (responseNode != null && responseNode.statusCode == 200) {
                if (isUseGson) {
                    apiResult.setResponse((JsonObject) responseNode.responseBody);
                } else {
                    apiResult.setResponse((JSONObject) responseNode.responseBody);
                }
            } else {// error
                if (responseNode != null) {
                    apiResult.onError(responseNode.statusMsg);
                }
            }
            return apiResult;
        }
        return null;
    }

    /**
     * Builds a new tree instead of editing the input. Objects are rebuilt key by key and arrays
     * keep only non-null resolved items. A string primitive is replaced only when the dynamic
     * lookup yields a String, so a lookup returning another type or null leaves the original
     * string in place. This manager is passed along so a parameter can itself refer to MSI
     * results.
     */
    private JsonElement resolveMsiApiParam(JsonElement jsonElement, Uri uri) {
        if (jsonElement == null) {
            return null;
        }
        if (jsonElement instanceof JsonObject) {
            // 如果是JSONObject结构，重新解析
            JsonObject newObject = new JsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = ((JsonObject) jsonElement).entrySet();
            if (entrySet != null && entrySet.size() > 0) {
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    JsonElement newElement = resolveMsiApiParam(entry.getValue(), uri);
                    newObject.add(entry.getKey(), newElement);
                }
            }
            return newObject;
        } else if (jsonElement instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) jsonElement;
            JsonArray newArray = new JsonArray();
            for (JsonElement element : jsonArray) {
                JsonElement newElement = resolveMsiApiParam(element, uri);
                if (newElement != null) {
                    newArray.add(newElement);
                }
            }
            return newArray;
        } else if (jsonElement.isJsonPrimitive() && ((JsonPrimitive) jsonElement).isString()) {
            String value = jsonElement.getAsString();
            // 尝试解析动态参数
            Object dynamicObject = DynamicParamUtils.getDynamicValueFromUrlAndMsi(value, null, null, uri, this, null);
            if (dynamicObject instanceof String) {
                return new JsonPrimitive((String) dynamicObject);
            }
        }
        return jsonElement;
    }

    /**
     * Names must start with "MSI."; anything else, an empty name or a null map gives null. An
     * undeclared name still gets a default async node in scope "default" whose name drops the
     * 4-character prefix, e.g. "MSI.foo" becomes "foo".
     */
    public MRNApiHookNode getApiNode(Map<String, MRNApiHookNode> apiNodes, String apiName) {
        //判断是否存在，不存在返回空
        if (TextUtils.isEmpty(apiName) || apiNodes == null) {
            return null;
        }
        //判断是否是MSI开头
        if (!apiName.startsWith("MSI.")) {
            return null;
        }
        MRNApiHookNode apiNode = apiNodes.get(apiName);
        if (apiNode == null) {
            // 未声明时使用默认配置
            apiNode = new MRNApiHookNode();
            apiNode.name = apiName.substring(4);
            apiNode.scope = "default";
            apiNode.isSync = false;
        }
        return apiNode;
    }


    /**
     * Defaults to Gson JsonObject bodies.
     */
    public Map<String, MRNApiHookResult> getApiResponse(Map<String, MRNApiHookNode> apiNodes, Uri uri) {
        return getApiResponse(apiNodes, uri, true);
    }

    /**
     * dynamicValue is "apiName" or "apiName=>keys"; e.g. "MSI.foo=>a.b" gives apiName "MSI.foo"
     * and keys "a.b", while a value with two "=>" splits into three parts and returns null.
     * Without keys the whole response is returned; with keys the value is extracted by
     * DynamicParamUtils.getValueFromJson, and any exception there gives null.
     */
    public Object getDynamicFromMsi(String dynamicValue, @NonNull Map<String, MRNApiHookResult> apiResponses, Map<String, MRNApiHookNode> apiNodes, Uri uri) {
        if (TextUtils.isEmpty(dynamicValue)) {
            return null;
        }
        if (apiResponses == null && apiNodes == null) {
            return null;
        }

        String[] splitStrings = dynamicValue.split("=>");
        if (splitStrings == null || (splitStrings.length != 1 && splitStrings.length != 2)) {
            return null;
        }

        String apiName = splitStrings[0].trim();
        if (!apiName.startsWith("MSI.")) {
            return null;
        }

        if (apiResponses == null) {
            // A map created here is local, so the fetched result is not kept between calls.
            apiResponses = new HashMap<>();
        }
        MRNApiHookResult apiResult = apiResponses.get(apiName);
        if (apiResult == null) {
            // A missing entry triggers a blocking getResponseData on this thread, which may wait
            // up to the per-API timeout.
            FLog.n("[MsiApiManager@getDynamicValue]", "Not found apiHookResult, start get ApiHookResult " + dynamicValue);
            //请求结果
            apiResult = getResponseData(getApiNode(apiNodes, apiName), uri);
            // Cached under the full API name, so later expressions for the same API in the
            // caller's map reuse this result.
            apiResponses.put(apiName, apiResult);
        }


        // Failed or never-completed requests resolve to null rather than to partial data.
        if (apiResult == null || !apiResult.isSuccess()) {
            return null;
        }

        try {
            String paramKeys = null;
            if (splitStrings.length == 2) {
                paramKeys = splitStrings[1].trim();
            }
            if (TextUtils.isEmpty(paramKeys)) {
                return apiResult.getResponse();
            } else {
                return DynamicParamUtils.getValueFromJson(paramKeys, apiResult.getResponse());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Defaults to Gson JsonObject bodies.
     */
    public MRNApiHookResult getResponseData(MRNApiHookNode apiNode, Uri uri) {
        return getResponseData(apiNode, uri, true);
    }


    /**
     * Wraps the raw JSON request with the current time as start time; the portal reports the
     * outcome through apiCallback.
     */
    public void invokeAsync(String requestData, ApiCallback apiCallback) {
        // 构造 apiPortal 请求参数
        StringRequestData stringRequestData = new StringRequestData.Builder()
                .nativeStartTime(System.currentTimeMillis()) // 记录请求开始时间
                .requestData(requestData)
                .build();

        apiPortal.invokeAsync(stringRequestData, apiCallback);
    }

    /**
     * Returns the portal's raw string reply, which parserToApiHookResult later decodes.
     */
    public String invokeSync(String requestData) {
        // 构造 apiPortal 请求参数
        StringRequestData stringRequestData = new StringRequestData.Builder()
                .nativeStartTime(System.currentTimeMillis()) // 记录请求开始时间
                .requestData(requestData)
                .build();

        return apiPortal.invoke(stringRequestData);
    }

    /**
     * Each entry gets a result keyed by its map key, stored before the request is sent, so an API
     * that times out still appears without a response. The latch starts at the node count: sync
     * nodes count down inline, async nodes in their callbacks, and await returns once all are done
     * or after apiTimeOut ms. Nothing is cancelled, so late callbacks still write into results
     * already returned. A null or empty node map returns an empty map without waiting.
     */
    public Map<String, MRNApiHookResult> getApiResponse(Map<String, MRNApiHookNode> apiNodes, final Uri uri, boolean isUseGson) {

        //保存结果
        final Map<String, MRNApiHookResult> apiResults = new ConcurrentHashMap<>();
        //设置等待超时时间
        int apiTimeOut = MRNInitPropsHornConfig.INSTANCE.getMSIAPITimeout();
        if (apiNodes != null && apiNodes.size() > 0) {
            final CountDownLatch countDownLatch = new CountDownLatch(apiNodes.size());
            for (Map.Entry<String, MRNApiHookNode> entry : apiNodes.entrySet()) {
                final MRNApiHookNode apiNode = entry.getValue();
                final String viewKey = entry.getKey();
                //保存结果
                final MRNApiHookResult apiResult = new MRNApiHookResult(apiNode);
                // Start time is taken before parameters are resolved, so resolution time counts
                // toward the request.
                apiResult.setStartTime(System.currentTimeMillis());
                apiResults.put(viewKey, apiResult);
                final JsonElement o = resolveMsiApiParam(apiNode.params, uri);
                // 构建 apiPortal 请求 Bean
                MSIApiRequestNode msiApiRequestRequest = MSIApiRequestNode.create(apiNode.name, apiNode.scope, o);

                // Null args are replaced only when this flag is on, whereas getResponseData always
                // replaces them.
                if (MRNDataPrefetchConfig.INSTANCE.enableFixMSIArgsNull() && msiApiRequestRequest.args == null) {
                    FLog.n("[MsiApiManager@getApiResponse]", String.format("origin msiApi args is null, name: %s", msiApiRequestRequest.name));
                    msiApiRequestRequest.args = new JSONObject();
                }

                // 请求的字符串格式
                String requestData = MRNParamParserUtils.toJson(msiApiRequestRequest);

                //区分是同步和异步的api请求
                if (apiNode.isSync) {
                    //同步处理
                    String result = invokeSync(requestData);
                    // The reply is written into the same apiResult already stored in apiResults;
                    // the return value is not needed.
                    parserToApiHookResult(result, apiNode, apiResult, isUseGson);
                    countDownLatch.countDown();
                } else {
                    invokeAsync(requestData, new ApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Success stores the parsed body without checking statusCode, unlike
                            // the sync path.
                            if (isUseGson) {
                                apiResult.setResponse(parserResponseBody(data));
                            } else {
                                apiResult.setResponse(parserResponseBodyToJSONObject(data));
                            }
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFail(Object error) {
                            // error.toString() is stored as the message; the latch is counted down
                            // before logging.
                            apiResult.onError(error.toString());
                            countDownLatch.countDown();
                            FLog.n("[MsiApiManager@getResponseData]", " Failed: " + error.toString());
                        }
                    });
                }
            }
            try {
                // The boolean from await is ignored, so a timeout looks the same as completion to
                // the caller; an interrupt also ends the wait early.
                countDownLatch.await(apiTimeOut, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                FLog.n("[MsiApiManager@getResponseData]", "api time out");
            }
        }
        return apiResults;
    }

    /**
     * 通过HookNode请求接口，并返回HookResult
     *
     * @param apiNode apiNode
     */
    public <T> MRNApiHookResult getResponseData(MRNApiHookNode apiNode, final Uri uri, boolean isUseGson) {
        // A null node gives null, which getDynamicFromMsi treats as a failed API.
        if (apiNode == null) {
            return null;
        }
        // Start time is taken before parameters are resolved, so resolution time counts toward the
        // request.
        MRNApiHookResult apiResult = new MRNApiHookResult(apiNode);
        apiResult.setStartTime(System.currentTimeMillis());

        JsonElement o = resolveMsiApiParam(apiNode.params, uri);
        // 构建 apiPortal 请求 Bean
        MSIApiRequestNode msiApiRequestRequest = MSIApiRequestNode.create(apiNode.name, apiNode.scope, o);
        // Unlike getApiResponse, null args are always replaced with an empty JSONObject,
        // regardless of the config flag.
        if (msiApiRequestRequest.args == null) {
            FLog.n("[MsiApiManager@getResponseData]", String.format("origin msiApi args is null, name: %s", msiApiRequestRequest.name));
            msiApiRequestRequest.args = new JSONObject();
        }

        // 请求的字符串格式
        String requestData = MRNParamParserUtils.toJson(msiApiRequestRequest);

        //区分是同步和异步的api请求
        if (apiNode.isSync) {
            //同步处理
            String result = invokeSync(requestData);
            // The reply is parsed into the apiResult created above, so the return value is not
            // needed.
            parserToApiHookResult(result, apiNode, apiResult, isUseGson);
        } else {
            //异步请求
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final MRNApiHookResult finalApiResult = apiResult;
            invokeAsync(requestData, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Stores the parsed body without checking statusCode, unlike the sync path.
                    if (isUseGson) {
                        finalApiResult.setResponse(parserResponseBody(data));
                    } else {
                        finalApiResult.setResponse(parserResponseBodyToJSONObject(data));
                    }
                    countDownLatch.countDown();
                }

                @Override
                public void onFail(Object error) {
                    finalApiResult.onError(error.toString());
                    countDownLatch.countDown();
                    FLog.n("[MsiApiManager@getResponseData]", " Failed: " + error.toString());
                }
            });
            // The timeout comes from Horn config per API name; on timeout or interrupt the result
            // is returned without a response and a late callback still fills it.
            try {
                //等待异步请求结果
                countDownLatch.await(MRNRequestCommonParamConfig.INSTANCE.getMsiTimeOutFromHorn(apiNode.name), TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                FLog.n("[MsiApiManager@getResponseData]", "api time out");
            }
        }
        return apiResult;
    }
}
