/*
 * The context of one API call. It wraps the ApiRequest together with an optional hook and an
 * optional callback. Most getters reach the container through request.getContainerContext(), and
 * they return null when the request or any link in that chain is missing. Success runs the hook's
 * afterInvoke and then sends the response JSON to the callback. Every error path builds a negative
 * response with a general error when none is given and hands it to
 * ApiResponse.notifyNegativeResult. Page and view ids come from ui args taken from the request at
 * construction. Events go through a dispatcher set with setEventDispatcher, or else through the
 * container's dispatcher.
 */
package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCall;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.context.IMsiPermissionCallback;
import com.meituan.msi.context.IPageContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.interceptor.ApiHook;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.page.IPage;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.provider.ContainerFileProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The context one API call runs in: it answers the call (onSuccess / onError through the
 * request's callback, after the container's hook), sends events, opens activities whose results
 * come back to the API, asks for permissions, and reaches the container (activity, pages, files,
 * invokers).
 */
public class MsiContext implements IMsiContext {
    /** Request code of activities opened with a result callback. */
    public static final int REQUEST_CODE_WITH_CALLBACK = 0x6D53;
    /**
     * Can be null; every helper that reads it checks first.
     */
    public final ApiRequest request;
    @Nullable
    private final ApiHook hook;
    @Nullable
    private final ApiCallback callback;
    /**
     * Taken from the request at construction. setUIArgs replaces it, which changes getPageId,
     * getViewId, findView and getUiData.
     */
    private JsonObject uiArgs;
    /**
     * When set, this is used in place of the container's dispatcher by every event method.
     */
    private IMsiDispatcher eventDispatcher;

    public MsiContext(@Nullable ApiHook<?> hook, ApiRequest<?> request, @Nullable ApiCallback callback) {
        this.hook = hook;
        this.request = request;
        this.callback = callback;
        // A null request leaves uiArgs null, so both ids read as -1.
        if (request != null) {
            uiArgs = request.getUIArgs();
        }
    }

    /**
     * The single route to the container; it is null when the request is null or has no container
     * context.
     */
    @Nullable
    private ApiPortal.InnerContext inner() {
        return request == null ? null : request.getContainerContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        // The hook can replace the data before it is wrapped; without a hook the data is wrapped
        // as given. The error paths below do not run the hook.
        Object result = hook != null ? hook.afterInvoke(request, data) : data;
        ApiResponse<?> response = ApiResponse.positiveResponse(request, result, ApiResponse.InvokeType.callbackValue);
        // The duration is reported even when there is no callback.
        ApiLog.reportDuration(response);
        // Without a callback the response is built and reported but not sent.
        if (callback != null) {
            callback.onSuccess(response.toJson());
        }
    }

    @Override
    public void onError(String msg) {
        // Errors that give only a message use the API_EXCEPTION code.
        onError(ApiResponse.API_EXCEPTION, msg, null);
    }

    @Override
    public void onError(String msg, @Nullable IError error) {
        onError(ApiResponse.API_EXCEPTION, msg, error);
    }

    @Override
    public void onError(int code, String msg) {
        onError(code, msg, null);
    }

    @Override
    public void onError(int code, String msg, @Nullable IError error) {
        // When no error is given, the general ERRNO_INVOKE_API_EXCEPTION error is used.
        IError err = error != null ? error : MSIError.getGeneralError(MSIError.ERRNO_INVOKE_API_EXCEPTION);
        ApiResponse<?> response = ApiResponse.negativeResponse(request, code, msg, null,
                ApiResponse.InvokeType.callbackValue, err);
        ApiResponse.notifyNegativeResult(callback, response);
    }

    /**
     * Fails with a JSON body (the error data of an API such as mapi).
     */
    public void onError(Object errorData, @Nullable IError error) {
        // Sends code API_EXCEPTION and message "fail", with errorData as the body.
        onError(ApiResponse.API_EXCEPTION, "fail", errorData, error);
    }

    /**
     * Fails with a code, a message and a body the front end reads (a payment's or a
     * verification's result).
     */
    public void onError(int code, String msg, Object errorData, @Nullable IError error) {
        // Uses the same default error as the overload without a body.
        IError err = error != null ? error : MSIError.getGeneralError(MSIError.ERRNO_INVOKE_API_EXCEPTION);
        ApiResponse<?> response = ApiResponse.negativeResponse(request, code, msg, errorData,
                ApiResponse.InvokeType.callbackValue, err);
        ApiResponse.notifyNegativeResult(callback, response);
    }

    @Override
    @Nullable
    public Activity getActivity() {
        // Null when there is no container context, no activity context, or no activity.
        IActivityContext activityContext = getActivityContext();
        return activityContext == null ? null : activityContext.getActivity();
    }

    @Nullable
    public IActivityContext getActivityContext() {
        ApiPortal.InnerContext inner = inner();
        return inner == null ? null : inner.getActivityContext();
    }

    @Nullable
    public Lifecycle.State getLifecycleState() {
        IActivityContext activityContext = getActivityContext();
        return activityContext == null ? null : activityContext.getLifecycleState();
    }

    @Override
    public ContainerInfo getContainerInfo() {
        ApiPortal.InnerContext inner = inner();
        // Null when there is no container context or it has no container-info context.
        if (inner == null || inner.getContainerInfoContext() == null) {
            return null;
        }
        return inner.getContainerInfoContext().getContainerInfo();
    }

    @Override
    public ApiRequest<?> getApiRequest() {
        return request;
    }

    @Override
    @Nullable
    public ContainerFileProvider getFileProvider() {
        ApiPortal.InnerContext inner = inner();
        return inner == null ? null : inner.getContainerFileProvider();
    }

    @Override
    @Nullable
    public String getTopPagePath() {
        IPageContext pageContext = getPageContext();
        return pageContext == null ? null : pageContext.getCurrentPagePath();
    }

    @Nullable
    public IPageContext getPageContext() {
        ApiPortal.InnerContext inner = inner();
        return inner == null ? null : inner.getPageContext();
    }

    @Nullable
    public IPage getPageById(int pageId) {
        IPageContext pageContext = getPageContext();
        return pageContext == null ? null : pageContext.getPageById(pageId);
    }

    /**
     * The component view of this call (ui args viewId on page pageId), or null.
     */
    @Nullable
    public View findView() {
        // A missing pageId is -1, so the page lookup is done with -1.
        IPage page = getPageById(getPageId());
        if (page == null) {
            return null;
        }
        // The page gets the viewId both as an int and as a string in the ViewParam.
        IPage.ViewParam param = new IPage.ViewParam();
        param.viewId = String.valueOf(getViewId());
        View view = page.findView(getViewId(), param);
        // The page's view group is searched only when the page lookup found nothing and the page
        // has a view group.
        if (view == null && page.getViewGroup() != null) {
            view = page.getViewGroup().findView(getViewId(), 0);
        }
        return view;
    }

    public JsonObject getUIArgs() {
        return uiArgs;
    }

    public void setUIArgs(JsonObject uiArgs) {
        this.uiArgs = uiArgs;
    }

    /**
     * Returns -1 when uiArgs is null, the key is absent, the value is JSON null, or Gson cannot
     * convert it. For example, {"pageId":"12"} gives 12, while {"pageId":"abc"} makes getAsInt
     * throw NumberFormatException and gives -1.
     */
    private int getUiInt(String key) {
        if (uiArgs == null || !uiArgs.has(key) || uiArgs.get(key).isJsonNull()) {
            return -1;
        }
        try {
            return uiArgs.get(key).getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int getPageId() {
        return getUiInt("pageId");
    }

    public int getViewId() {
        return getUiInt("viewId");
    }

    /**
     * The call's raw arguments.
     */
    @Nullable
    public JsonElement getArgs() {
        // Only a GsonApiRequest holds raw args; any other request kind, or null, gives null.
        return request instanceof GsonApiRequest ? ((GsonApiRequest<?>) request).getArgs() : null;
    }

    @Nullable
    public JsonObject getInnerArgs() {
        return request == null ? null : request.getInnerArgs();
    }

    /**
     * Can return null when nothing has been set and there is no container context.
     */
    public IMsiDispatcher getEventDispatcher() {
        if (eventDispatcher != null) {
            return eventDispatcher;
        }
        ApiPortal.InnerContext inner = inner();
        return inner == null ? null : inner.getEventDispatcher();
    }

    public void setEventDispatcher(IMsiDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public IMsiDispatcher getMsiDispatcher() {
        return getEventDispatcher();
    }

    /**
     * The event is dropped without notice when there is no dispatcher.
     */
    public void dispatchEvent(String eventName, Object data) {
        IMsiDispatcher dispatcher = getEventDispatcher();
        if (dispatcher != null) {
            dispatcher.dispatchEvent(eventName, data);
        }
    }

    /**
     * An event of one task (a request, socket or upload): the task id goes in the event's inner
     * args.
     */
    public void dispatchEvent(String eventName, Object data, String taskId) {
        // The request's scope is used, or DEFAULT_SCOPE when there is no request.
        dispatchEvent(request == null ? ApiRequest.DEFAULT_SCOPE : request.getScope(), eventName, data, taskId);
    }

    /**
     * Builds {"scope":…,"data":…,"innerArgs":{"taskId":…}} as a string; for example taskId "7"
     * gives innerArgs {"taskId":"7"}. The BroadcastEvent carries both this string and the original
     * data object.
     */
    public void dispatchEvent(String scope, String eventName, Object data, String taskId) {
        IMsiDispatcher dispatcher = getEventDispatcher();
        if (dispatcher == null) {
            return;
        }
        JsonObject event = new JsonObject();
        event.addProperty("scope", scope);
        // The data is turned into a JSON tree with the shared Gson from ParamChekUtil.
        event.add("data", com.meituan.msi.util.ParamChekUtil.getGson().toJsonTree(data));
        JsonObject innerArgs = new JsonObject();
        innerArgs.addProperty("taskId", taskId);
        event.add("innerArgs", innerArgs);
        dispatcher.dispatchEvent(new BroadcastEvent(eventName, event.toString(), data));
    }

    @Nullable
    public com.meituan.msi.metrics.TraceApiReporterImpl getTraceReporter() {
        // Never returns null. When the request has no reporter of this type, a new one is returned
        // and not stored, so each such call gets a different object.
        Object reporter = request == null ? null : request.getTraceReporter();
        return reporter instanceof com.meituan.msi.metrics.TraceApiReporterImpl
                ? (com.meituan.msi.metrics.TraceApiReporterImpl) reporter : new com.meituan.msi.metrics.TraceApiReporterImpl();
    }

    public IMSIInvoker getMSIInvoker() {
        // Both invoker getters return null when there is no container context.
        ApiPortal.InnerContext inner = inner();
        return inner == null ? null : inner.getMSIInvoker();
    }

    public IMSIInvoker getParentMSIInvoker() {
        ApiPortal.InnerContext inner = inner();
        return inner == null ? null : inner.getParentMSIInvoker();
    }

    /**
     * Opens an activity; its result comes to the API's IActivityResult.onActivityResult. A
     * negative request code opens it without waiting for a result.
     */
    @Override
    public void startActivityForResult(Intent intent, final int requestCode) {
        // A negative code, or no activity context, opens the activity with no result; for example,
        // -1 with a live activity just calls startActivity. With no activity at all, the call
        // fails with the ignorable ERRNO_UI_ACTIVITY_INVALID.
        Activity activity = getActivity();
        IActivityContext activityContext = getActivityContext();
        if (requestCode < 0 || activityContext == null) {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                onError(ApiResponse.API_EXCEPTION, "activity is null", MSIError.getIgnoreError(MSIError.ERRNO_UI_ACTIVITY_INVALID));
            }
            return;
        }
        // The result goes to the request's ApiCall together with the request. A router failure
        // becomes an error on this call with the ignorable ERRNO_UI_ROUTER_FAIL.
        activityContext.startActivityForResult(requestCode, intent, new IActivityResultCallBack() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The result is dropped when there is no request or no ApiCall.
                ApiCall apiCall = request == null ? null : request.getApiCall();
                if (apiCall != null) {
                    apiCall.onActivityResult(resultCode, data, request);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                onError(code, msg, MSIError.getIgnoreError(MSIError.ERRNO_UI_ROUTER_FAIL));
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, IActivityResultCallBack callBack) {
        // Always uses REQUEST_CODE_WITH_CALLBACK, and the result goes only to callBack, not to the
        // API's callback. With no activity context, callBack gets onFail with API_EXCEPTION, or
        // nothing happens if callBack is null.
        IActivityContext activityContext = getActivityContext();
        if (activityContext == null) {
            if (callBack != null) {
                callBack.onFail(ApiResponse.API_EXCEPTION, "activity context is null");
            }
            return;
        }
        activityContext.startActivityForResult(REQUEST_CODE_WITH_CALLBACK, intent, callBack);
    }

    /**
     * Asks for privacy permissions for the API; the answer comes to callback.
     */
    public void requestPermissions(String[] permissions, String token, final IMsiPermissionCallback callback) {
        // Wraps callback as a guard callback. callback is called with no null check, so it must
        // not be null.
        requestPermissions(permissions, token, new MsiPermissionGuard.ICallback() {
            @Override
            public void onResult(String permission, String[] allPermissions, int[] grantResults, String bizCode) {
                callback.onResult(bizCode, allPermissions, grantResults, bizCode);
            }
        });
    }

    /**
     * permissions must not be null, since its length is read.
     */
    public void requestPermissions(String[] permissions, String token, MsiPermissionGuard.ICallback callback) {
        ApiPortal.InnerContext inner = inner();
        Activity activity = getActivity();
        MsiPermissionGuard guard = inner == null ? null : inner.getMsiPermissionGuard();
        // Without a guard or an activity, the answer comes at once: every permission is denied,
        // the first argument is "", and the token is passed last. For example, two permissions
        // give an int[2] in which both are PERMISSION_DENIED.
        if (guard == null || activity == null) {
            int[] denied = new int[permissions.length];
            java.util.Arrays.fill(denied, MsiPermissionGuard.PERMISSION_DENIED);
            callback.onResult("", permissions, denied, token);
            return;
        }
        // Otherwise the guard takes the activity, the permissions, the token and the callback, and
        // answers through the callback.
        guard.requestPermissionsOrEnqueue(activity, permissions, token, callback);
    }

    /**
     * Extra event fields the container expects for events of this call.
     */
    public Map<String, String> getUiData() {
        // Builds a new map on each call; ids are strings, and "-1" when absent.
        Map<String, String> map = new HashMap<>();
        map.put("pageId", String.valueOf(getPageId()));
        map.put("viewId", String.valueOf(getViewId()));
        return map;
    }
}
