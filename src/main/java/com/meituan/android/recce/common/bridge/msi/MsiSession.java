/*
 * Holds the per-RecceContext state for ApiPortal calls: event subscriptions, a lazily built
 * ApiPortal and the link between the context's activity and lifecycle events. handleCall answers
 * subscribe, unsubscribe and getPageResult itself and sends other calls to invokeApi, which
 * serializes them into a portal request. Events arrive two ways: from the portal through
 * SessionEventDispatcher, and from ActivityLifecycleTracker through dispatchLifecycle. Both build
 * a string key, look it up in subscriptions and deliver the payload to each subscribed callback ID
 * as an app event. All sessions share the static weak maps keyed by Activity.
 */
package com.meituan.android.recce.common.bridge.msi;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.AppEvent;
import com.meituan.android.recce.events.RecceEventDispatcher;
import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.dispather.IEventDispatcher;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MsiSession {
    /**
     * Holds results waiting for each activity; getPageResult removes the entry, so each result is
     * read at most once.
     */
    private static final Map<Activity, JSONObject> pageResults = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * One tracker per activity, checked in the constructor so that a second session on the same
     * activity does not register another.
     */
    static final Map<Activity, Application.ActivityLifecycleCallbacks> lifecycleCallbacks = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Sessions per activity, keyed by their RecceContext; dispatchLifecycle notifies this set.
     */
    static final Map<Activity, Map<RecceContext, MsiSession>> sessionsByActivity = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Built on the first invokeApi call and null until then.
     */
    ApiPortal apiPortal;
    /**
     * Maps an event key to the list of callback IDs subscribed to it. A list may hold the same ID
     * twice, and unsubscribe removes one occurrence per call.
     */
    private final ConcurrentHashMap subscriptions = new ConcurrentHashMap<>();
    private final WeakReference<RecceContext> contextRef;

    /**
     * Receives events from the portal. The key is the event's scope, or "default" when the payload
     * has none, joined to the event name, so scope "page" and event "onTap" give "page_onTap".
     */
    private final class SessionEventDispatcher implements IEventDispatcher {
        @Override
        public final void dispatchInner(String str, String str2) {
        }

        SessionEventDispatcher() {
        }

        @Override
        public final void dispatch(EventType eventType, String str, String str2, BroadcastEvent broadcastEvent) {
            // A payload that is not a JSON object throws here, and the event is dropped.
            try {
                JSONObject jSONObject = new JSONObject(str2);
                String str3 = jSONObject.optString("scope", "default") + "_" + str;
                // For "onPublish" the key comes from the nested data object through getEventKey,
                // the same routine subscribe uses; an event without a data object is dropped.
                if (TextUtils.equals(str, "onPublish")) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    if (optJSONObject == null) {
                        return;
                    }
                    str3 = MsiSession.this.getEventKey(optJSONObject);
                }
                MsiSession.this.dispatchEvent(str3, str2);
            } catch (JSONException unused) {
            }
        }
    }

    public MsiSession(RecceContext recceContext) {
        this.contextRef = new WeakReference<>(recceContext);
        // Without a current activity, the session joins no activity map and never receives
        // lifecycle events.
        synchronized (this) {
            Activity activity = recceContext.getCurrentActivity();
            if (activity != null) {
                if (lifecycleCallbacks.get(activity) == null) {
                    Application.ActivityLifecycleCallbacks activityLifecycleTracker = new ActivityLifecycleTracker(activity);
                    ((Application) recceContext.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleTracker);
                    lifecycleCallbacks.put(activity, activityLifecycleTracker);
                }
                Map map = (Map) sessionsByActivity.get(activity);
                if (map == null) {
                    map = Collections.synchronizedMap(new WeakHashMap<>());
                    sessionsByActivity.put(activity, map);
                }
                if (!map.containsValue(this)) {
                    map.put(recceContext, this);
                }
            }
        }
    }

    /**
     * The first call builds the portal with the container info, the context's current activity
     * held weakly and this session's dispatcher. It then starts the portal's lifecycle with
     * onCreate and ties later host lifecycle to it; later calls reuse the portal.
     */
    private String invokeApi(String str, String str2, String str3, ApiCallback<String> apiCallback) {
        if (this.contextRef == null) {
            ((ApiCallbackAdapter) apiCallback).onFail("RecceContext is null");
            return "";
        }
        RecceContext recceContext = this.contextRef.get();
        if (recceContext == null) {
            ((ApiCallbackAdapter) apiCallback).onFail("RecceContext is null");
            return "";
        }
        if (this.apiPortal == null) {
            ApiPortal.Builder builder = new ApiPortal.Builder();
            builder.setContainerInfoContext(new ContainerInfoProvider());
            IActivityContext weakActivityContext = new WeakActivityContext(recceContext.getCurrentActivity());
            builder.setActivityContext(weakActivityContext);
            builder.setEventDispatcher(new SessionEventDispatcher());
            this.apiPortal = builder.build();
            this.apiPortal.getContainerLifeCycle().onCreate();
            recceContext.addLifecycleEventListener(new HostLifecycleListener(this));
        }
        ApiPortal apiPortal = this.apiPortal;
        // args is inserted as raw JSON text while name and scope are quoted. For example, name
        // "getLocation", args {"type":1} and scope "page" give
        // {"name":"getLocation","args":{"type":1},"scope":"page"}; a null name or scope becomes
        // the string "null".
        String str4 = "{\"name\":" + JSONObject.quote(String.valueOf(str)) + ",\"args\":" + str2 + ",\"scope\":" + JSONObject.quote(String.valueOf(str3)) + "}";
        StringRequestData.Builder builder2 = new StringRequestData.Builder();
        builder2.requestData(str4);
        StringRequestData build = builder2.nativeStartTime(System.currentTimeMillis()).build();
        // With a callback, the result arrives asynchronously and the caller gets ""; without one,
        // the portal's synchronous result is returned.
        if (apiCallback != null) {
            apiPortal.invokeAsync(build, apiCallback);
            return "";
        }
        return apiPortal.invoke(build);
    }

    /**
     * Wraps a value as {"data":value,"code":200,"msg":""}. A String is stored as a JSON string, so
     * "{}" yields "data":"{}".
     */
    private static String wrapResult(Object obj) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("data", obj);
            jSONObject.put("code", 200);
            jSONObject.put("msg", "");
        } catch (JSONException unused) {
        }
        return jSONObject.toString();
    }

    private boolean isLifecycleEvent(String str) {
        return TextUtils.equals(str, "appear") || TextUtils.equals(str, "disappear") || TextUtils.equals(str, "background") || TextUtils.equals(str, "foreground");
    }

    /**
     * The key is the activity's toString() joined to the event name, the same form getEventKey
     * builds for lifecycle events at subscribe time. A subscription therefore fires only if the
     * context's current activity when subscribing was this activity.
     */
    static void dispatchLifecycle(Activity activity, String str) {
        Map<RecceContext, MsiSession> map = sessionsByActivity.get(activity);
        if (map != null) {
            for (MsiSession msiSession : map.values()) {
                msiSession.dispatchEvent(activity + "_" + str, wrapResult("{}"));
            }
        }
    }

    /**
     * For example, {"eventName":"onTap","scope":"page"} gives "page_onTap", and a missing or empty
     * scope gives "default_onTap"; with no context reference the key is "".
     */
    final String getEventKey(JSONObject jSONObject) {
        if (this.contextRef == null) {
            return "";
        }
        RecceContext recceContext = this.contextRef.get();
        String optString = jSONObject.optString("eventName", "");
        String optString2 = jSONObject.optString("scope", "default");
        // Lifecycle events are keyed by their activity instead of the scope
        if (isLifecycleEvent(optString) && recceContext != null) {
            return recceContext.getCurrentActivity() + "_" + optString;
        }
        if (TextUtils.isEmpty(optString2)) {
            optString2 = "default";
        }
        return optString2 + "_" + optString;
    }

    /**
     * The parameters are name, args JSON, continuous flag, callback ID and scope, in the order
     * MsiBridge.callMsi passes them. Returns "" when the answer goes through the callback or the
     * context is gone.
     */
    final String handleCall(String str, String str2, boolean z, String str3, String str4, ApiCallback<String> apiCallback) {
        String str5 = "";
        if (this.contextRef == null) {
            if (apiCallback != null) {
                ((ApiCallbackAdapter) apiCallback).onFail("RecceContext is null");
            }
            return str5;
        }
        Object obj = this.contextRef.get();
        if (obj == null) {
            if (apiCallback != null) {
                ((ApiCallbackAdapter) apiCallback).onFail("RecceContext is null");
            }
            return str5;
        } else if (TextUtils.equals(str, "subscribe")) {
            JSONObject jSONObject;
            try {
                jSONObject = new JSONObject(str2);
            } catch (JSONException unused) {
                jSONObject = new JSONObject();
            }
            String eventKey = getEventKey(jSONObject);
            List list = (List) this.subscriptions.get(eventKey);
            if (list == null) {
                list = new ArrayList();
                this.subscriptions.put(eventKey, list);
            }
            list.add(str3);
            try {
                // ActivityLifecycleTracker produces lifecycle events locally, so their
                // subscription is answered here with a success wrapping "" and never reaches the
                // portal.
                if (isLifecycleEvent(new JSONObject(str2).optString("eventName"))) {
                    String wrapResult = wrapResult(str5);
                    if (apiCallback != null) {
                        ((ApiCallbackAdapter) apiCallback).onSuccess(wrapResult);
                    }
                    return wrapResult;
                }
            } catch (JSONException unused2) {
            }
            return invokeApi(str, str2, str4, apiCallback);
        } else if (TextUtils.equals(str, "unsubscribe")) {
            JSONObject jSONObject2;
            try {
                jSONObject2 = new JSONObject(str2);
            } catch (JSONException unused3) {
                jSONObject2 = new JSONObject();
            }
            String eventKey2 = getEventKey(jSONObject2);
            List list2 = (List) this.subscriptions.get(eventKey2);
            // Removes one occurrence and drops the key once no ID remains, keeping empty lists out
            // of the map.
            if (list2 != null && list2.contains(str3)) {
                list2.remove(str3);
                if (list2.isEmpty()) {
                    this.subscriptions.remove(eventKey2);
                }
            }
            try {
                if (isLifecycleEvent(new JSONObject(str2).optString("eventName"))) {
                    String wrapResult2 = wrapResult(str5);
                    if (apiCallback != null) {
                        ((ApiCallbackAdapter) apiCallback).onSuccess(wrapResult2);
                    }
                    return wrapResult2;
                }
            } catch (JSONException unused4) {
            }
            return invokeApi(str, str2, str4, apiCallback);
        } else if (TextUtils.equals(str, "getPageResult")) {
            if (this.contextRef == null) {
                ((ApiCallbackAdapter) apiCallback).onFail("RecceContext is null");
                return str5;
            }
            RecceContext recceContext = this.contextRef.get();
            if (recceContext == null) {
                ((ApiCallbackAdapter) apiCallback).onFail("RecceContext is null");
                return str5;
            }
            Activity activity = recceContext.getCurrentActivity();
            if (activity == null) {
                if (apiCallback != null) {
                    ((ApiCallbackAdapter) apiCallback).onFail("activity is null");
                }
                return str5;
            }
            // remove makes the result one-shot: a second call for the same activity fails with
            // "result data is null".
            JSONObject jSONObject3 = pageResults.remove(activity);
            if (jSONObject3 != null) {
                str5 = wrapResult(jSONObject3);
                if (apiCallback != null) {
                    ((ApiCallbackAdapter) apiCallback).onSuccess(str5);
                }
                return str5;
            }
            if (apiCallback != null) {
                ((ApiCallbackAdapter) apiCallback).onFail("result data is null");
            }
            return str5;
        } else {
            // Continuous calls register their callback ID under scope + "_" + name, for example
            // "page_onTap". This is the same form SessionEventDispatcher builds from an event's
            // scope and name.
            if (z) {
                String str6 = str4 + "_" + str;
                List list3 = (List) this.subscriptions.get(str6);
                if (list3 == null) {
                    list3 = new ArrayList();
                    this.subscriptions.put(str6, list3);
                }
                list3.add(str3);
            }
            return invokeApi(str, str2, str4, apiCallback);
        }
    }

    /**
     * Delivers the payload to each callback ID under the key. Nothing is sent when no ID is
     * subscribed or when the context, UI manager module or event dispatcher is gone.
     */
    final void dispatchEvent(String str, String str2) {
        List<String> list = (List) this.subscriptions.get(str);
        if (list != null && this.contextRef != null) {
            RecceContext recceContext = this.contextRef.get();
            if (recceContext != null) {
                RecceUIManagerModule uiManagerModule = recceContext.getUIManagerModule();
                if (uiManagerModule != null) {
                    RecceEventDispatcher eventDispatcher = uiManagerModule.getEventDispatcher();
                    if (eventDispatcher != null) {
                        for (String callbackId : list) {
                            eventDispatcher.dispatchAppEvent(AppEvent.create(callbackId, str2));
                        }
                    }
                }
            }
        }
    }
}
