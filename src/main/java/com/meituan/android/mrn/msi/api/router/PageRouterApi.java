/*
 * Exposes page-navigation calls (open with result, redirect, close, switch, list containers) to
 * MRN pages through the MSI bridge and routes each one to a lazily built PageRouterController.
 * When a page is opened for a result, the calling activity is mapped to its MsiContext so the
 * later activity result can be delivered back to that caller. Two event listeners, registered once
 * per React context on first use, either drop a pending caller when its container is released or
 * forward activity results into onActivityResult. onDestroy clears the pending callers and
 * unregisters both listeners.
 */
package com.meituan.android.mrn.msi.api.router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.common.logging.a_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.IMRNContainerListener;
import com.meituan.android.mrn.event.listeners.IOnActivityResultListener;
import com.meituan.android.mrn.event.listeners.MRNContainerListener;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.msi.api.MsiErrorUtils;
import com.meituan.android.mrn.msi.api.MsiResponse;
import com.meituan.android.mrn.msi.api.router.bean.CloseWithParamsRequest;
import com.meituan.android.mrn.msi.api.router.bean.OpenUrlWithResultCustomRequest;
import com.meituan.android.mrn.msi.api.router.bean.OpenUrlWithResultCustomResponse;
import com.meituan.android.mrn.msi.api.router.bean.PageRouterContainerInfo;
import com.meituan.android.mrn.msi.api.router.bean.SwitchPageRequest;
import com.meituan.android.mrn.router.MRNActivityInfo;
import com.meituan.android.mrn.router.PageRouterController;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.MRNUtils;
import com.meituan.android.mrn.utils.MapUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PageRouterApi extends BaseMrnMsiApi implements IContainerLifeCycle {
    private static final String TAG = "PageRouterApi";
    private static final String ERROR_MSG = "E_PAGR_ROUTER";
    /**
     * Pending result callbacks keyed by the activity that opened a page. Weak keys let an entry
     * vanish once its activity is garbage collected, and a second open from the same activity
     * replaces the earlier MsiContext. The same map instance is shared with the container-release
     * listener.
     */
    private final WeakHashMap<Activity, MsiContext> mSetResultPromises = new WeakHashMap<>();
    /**
     * Stays null until obtainPageRouter first runs, which onDestroy uses to tell whether any
     * listeners were registered.
     */
    private ReactContext mReactContext;
    private PageRouterController mPageRouter;
    private MRNContainerListener mContainerListener;
    private IOnActivityResultListener mOnActivityResultListener;

    /**
     * Builds the router, both listeners and their registrations only on the first call; every
     * later call returns the same controller and ignores its argument.
     */
    private PageRouterController obtainPageRouter(@NonNull MsiContext msiContext) {
        if (mPageRouter == null) {
            // The getter captures the MsiContext of the first call, so the controller keeps asking
            // that context for the current activity on every later call too.
            mPageRouter = new PageRouterController(new PageRouterController.CurrentActivityGetter() {
                @Override
                public Activity getActivity() {
                    return msiContext.getActivity();
                }
            });
            mContainerListener = new OnContainerWillReleaseListener(mSetResultPromises);
            mOnActivityResultListener = new OnActivityResultListener(this);
            // The cast requires that the activity context's underlying context be a ReactContext;
            // otherwise a ClassCastException reaches the caller's catch block.
            mReactContext = (ReactContext) msiContext.getActivityContext().getContext();

            // Both event groups are scoped to this React context, and onDestroy must rebuild them
            // with the same group names to remove the listeners.
            MRNEventEmitter.INSTANCE.addListener(
                    MRNEventEmitter.buildEventGroupLimitedToReactContext(mReactContext, "MRNContainerListener"),
                    mContainerListener);
            MRNEventEmitter.INSTANCE.addListener(
                    MRNEventEmitter.buildEventGroupLimitedToReactContext(mReactContext, "MRNOnActivityResultListener"),
                    mOnActivityResultListener);
        }

        return mPageRouter;
    }

    private void openUrlWithResultCustomInner(OpenUrlWithResultCustomRequest params, MsiContext msiContext) {
        try {
            Activity activity = msiContext.getActivity();
            // The caller is stored before routing, so the result can be matched to this activity
            // even though the answer only arrives later through onActivityResult.
            mSetResultPromises.put(activity, msiContext);
            a_2.c(TAG, "openUrlWithResultCustomInner activity:" + activity);
            PageRouterController pageRouter = obtainPageRouter(msiContext);
            pageRouter.openUrlWithResultCustom(params.url, params.params, params.options);
        } catch (Exception e) {
            // The error report carries the url always and adds params and options only when
            // present, so the payload's keys vary with the request.
            HashMap<String, Object> errorParam = new HashMap<>();
            errorParam.put("url", params.url);
            if (params.params != null) {
                errorParam.put("param", params.params);
            }
            if (params.options != null) {
                errorParam.put("extraParam", params.options);
            }
            MsiErrorUtils.onError(msiContext, ERROR_MSG, e, errorParam);
            e.printStackTrace();
        }
    }

    /**
     * Success is not signalled here; the MsiContext answers only when an activity result arrives
     * for the calling activity.
     */
    @MsiApiMethod(name = "openUrlWithResultCustom", onUiThread = true, request = OpenUrlWithResultCustomRequest.class, response = OpenUrlWithResultCustomResponse.class, scope = "mrn")
    public void openUrlWithResultCustom(OpenUrlWithResultCustomRequest params, MsiContext msiContext) {
        a_2.c(TAG, "openUrlWithResultCustom invoke:" + params);
        openUrlWithResultCustomInner(params, msiContext);
    }

    /**
     * @description: openUrlWithResultCustom 跳转新页面替换掉当前页，覆写结果回调
     */
    @MsiApiMethod(name = "redirectTo", onUiThread = true, request = OpenUrlWithResultCustomRequest.class, response = OpenUrlWithResultCustomResponse.class, scope = "mrn")
    public void redirectTo(OpenUrlWithResultCustomRequest params, MsiContext msiContext) {
        a_2.c(TAG, "redirectTo invoke:" + params);
        openUrlWithResultCustomInner(params, msiContext);

        // The new page is opened first and the current page is then closed, so the new page
        // replaces it; a failure to close is printed and not reported to the caller.
        try {
            PageRouterController pageRouter = obtainPageRouter(msiContext);
            pageRouter.backPressed(null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Looks up the pending caller by activity; results for activities that never opened a page
     * through this API are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MsiContext msiContext = mSetResultPromises.get(activity);
        a_2.c(TAG, "onActivityResult activity:" + activity);
        if (msiContext == null) {
            return;
        }
        try {
            OpenUrlWithResultCustomResponse responseParams = new OpenUrlWithResultCustomResponse();
            if (data != null) {
                // A non-empty "resultData" string extra wins; for example an extra
                // "resultData"="ok" yields resultData "ok", while an empty one falls through to
                // converting the whole extras bundle into a map.
                if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                    responseParams.resultData = data.getStringExtra("resultData");
                } else if (data.getExtras() != null) {
                    responseParams.resultData = MapUtils.bundle2Map(data.getExtras());
                }
            }

            // The codes from the activity result are copied only when the response does not
            // already hold them.
            if (responseParams.resultCode == null) {
                responseParams.resultCode = resultCode;
            }
            if (responseParams.requestCode == null) {
                responseParams.requestCode = requestCode;
            }
            msiContext.onSuccess(responseParams);
        } catch (Throwable e) {
            // Any throwable, including one from onSuccess, is turned into an error on the same
            // context.
            MsiErrorUtils.onError(msiContext, e);
        }
    }

    @MsiApiMethod(name = "closeWithParams", onUiThread = true, request = CloseWithParamsRequest.class, response = MsiResponse.class, scope = "mrn")
    public void closeWithParams(CloseWithParamsRequest params, MsiContext msiContext) {
        a_2.c(TAG, "closeWithParams invoke:" + params + "-------" + hashCode());

        // 第一优先级：根据rootTag来finishActivity
        if (params.params != null && params.params.rootTag != null) {
            // With a rootTag, the activity holding that root view is finished and success is
            // reported without creating the router.
            MRNUtils.finishActivityWithRootTag(params.params.rootTag);
            msiContext.onSuccess(new MsiResponse<>(true));
            return;
        }

        // 第二优先级：关闭当前容器
        try {
            PageRouterController pageRouter = obtainPageRouter(msiContext);
            pageRouter.backPressed(null);
            msiContext.onSuccess(new MsiResponse<>(true));
        } catch (PageRouterController.ActivityIsNullException activityIsNull) {
            MsiErrorUtils.onError(msiContext, ERROR_MSG, activityIsNull);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> errorParam = new HashMap<>();
            errorParam.put("params", params);
            MsiErrorUtils.onError(msiContext, ERROR_MSG, e, errorParam);
        }
    }

    /**
     * The target page is chosen by the controller from id and url; an MRN target is also told that
     * it was switched to.
     */
    @MsiApiMethod(name = "switchPage", onUiThread = true, request = SwitchPageRequest.class, response = Map.class, scope = "mrn")
    public void switchPage(SwitchPageRequest params, MsiContext msiContext) {
        a_2.c(TAG, "switchPage invoke:" + params);
        try {
            PageRouterController pageRouter = obtainPageRouter(msiContext);
            MRNActivityInfo targetPage = pageRouter.switchPage(
                    params.id,
                    params.url,
                    params.params,
                    params.options);

            a_2.c(TAG, "switchPage targetPage:" + targetPage);
            // The cast to MRNBaseActivity relies on isMRNActivity; non-MRN targets get no event.
            if (targetPage != null && targetPage.isMRNActivity) {
                MRNBaseActivity mrnBaseActivity = (MRNBaseActivity) targetPage.getActivity();

                // 发送通知
                WritableMap event = Arguments.createMap();
                event.putString("id", params.id);
                event.putString("url", params.url);
                event.putMap("params", ConversionUtil.toWritableMap(params.params));
                if (params.options != null) {
                    event.putMap("options", ConversionUtil.toWritableMap(params.options));
                }

                // rootTag is included only when the activity has an MRN delegate, so listeners
                // must accept events without it.
                if (mrnBaseActivity.getMRNDelegate() != null) {
                    event.putInt("rootTag", mrnBaseActivity.getMRNDelegate().getRootTag());
                }
                // The event goes to the target activity's own MRN instance under the name
                // "containerDidSwitched".
                MRNInstanceManager.emitDeviceEventMessage(mrnBaseActivity.getMRNInstance(), "containerDidSwitched", event);
            }

            // The caller receives {"action": "startActivity"} whether or not a target page was
            // found.
            Map<String, String> result = new HashMap<>();
            result.put("action", "startActivity");
            msiContext.onSuccess(result);
        } catch (Exception e) {
            HashMap<String, Object> errorParam = new HashMap<>();
            errorParam.put("url", params.url);
            if (params.params != null) {
                errorParam.put("params", params.params);
            }
            if (params.options != null) {
                errorParam.put("options", params.options);
            }
            MsiErrorUtils.onError(msiContext, ERROR_MSG, e, errorParam);
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous variant: each container from the controller is converted to a
     * PageRouterContainerInfo and answered through the context; a failure becomes an MSI error.
     */
    @MsiApiMethod(name = "listContainers", request = BaseMsiRequest.class, response = MsiResponse.class, scope = "mrn")
    public void listContainers(BaseMsiRequest baseMsiRequest, MsiContext msiContext) {
        a_2.c(TAG, "listContainers invoke");
        try {
            PageRouterController pageRouter = obtainPageRouter(msiContext);
            List<MRNActivityInfo> actInfos = pageRouter.listContainers();
            MsiResponse<List<PageRouterContainerInfo>> responseParams = new MsiResponse<>(new ArrayList<>());

            for (MRNActivityInfo info : actInfos) {
                responseParams.result.add(PageRouterContainerInfo.toContainerInfo(info));
            }
            msiContext.onSuccess(responseParams);
        } catch (Throwable t) {
            t.printStackTrace();
            MsiErrorUtils.onError(msiContext, ERROR_MSG, t);
        }
    }

    /**
     * Synchronous variant of listContainers that returns the list directly instead of answering
     * through the context.
     */
    @MsiApiMethod(name = "listContainersSync", request = BaseMsiRequest.class, response = MsiResponse.class, scope = "mrn")
    public MsiResponse<List<PageRouterContainerInfo>> listContainersSync(BaseMsiRequest baseMsiRequest, MsiContext msiContext) {
        a_2.c(TAG, "listContainersSync invoke");
        try {
            PageRouterController pageRouter = obtainPageRouter(msiContext);
            List<MRNActivityInfo> actInfos = pageRouter.listContainers();
            MsiResponse<List<PageRouterContainerInfo>> responseParams = new MsiResponse<>(new ArrayList<>());

            for (MRNActivityInfo info : actInfos) {
                responseParams.result.add(PageRouterContainerInfo.toContainerInfo(info));
            }
            return responseParams;
        } catch (Throwable t) {
            t.printStackTrace();
            a_2.h(TAG, "call listContainersSync error", t);
        }

        // On failure the caller gets a response whose result is null rather than an error, so
        // callers must check for null.
        return new MsiResponse<List<PageRouterContainerInfo>>(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Pending callers are dropped first, even when no listeners were registered.
        mSetResultPromises.clear();
        // A null context means the router was never built, so there is nothing to unregister.
        if (mReactContext == null) {
            return;
        }

        MRNEventEmitter.INSTANCE.removeListener(
                MRNEventEmitter.buildEventGroupLimitedToReactContext(mReactContext,
                        "MRNContainerListener"),
                mContainerListener);
        MRNEventEmitter.INSTANCE.removeListener(
                MRNEventEmitter.buildEventGroupLimitedToReactContext(mReactContext,
                        "MRNOnActivityResultListener"),
                mOnActivityResultListener);
    }

    /**
     * Removes the pending caller of a container that is about to be released, so no result is
     * delivered to it afterwards.
     */
    private static class OnContainerWillReleaseListener extends MRNContainerListener {
        private WeakHashMap<Activity, MsiContext> mSetResultPromises = new WeakHashMap<>();

        public OnContainerWillReleaseListener(WeakHashMap<Activity, MsiContext> setResultPromises) {
            super();
            // Replaces the map built in the field initializer with the API's own map, so removals
            // here affect the map that onActivityResult reads.
            mSetResultPromises = setResultPromises;
        }

        @Override
        public void onContainerWillRelease(IMRNContainerListener.WillReleaseEventObject eventObject) {
            a_2.c(TAG, "onContainerWillRelease activity:" + eventObject.getActivity());
            mSetResultPromises.remove(eventObject.getActivity());
        }
    }

    /**
     * Forwards activity result events from the emitter into the owning API.
     */
    private static class OnActivityResultListener implements IOnActivityResultListener {
        private WeakReference<PageRouterApi> mPageRouterModuleWeakReference = new WeakReference<>(null);

        public OnActivityResultListener(PageRouterApi module) {
            super();
            // Only a weak reference is held, so the emitter's listener list does not keep the API
            // alive.
            mPageRouterModuleWeakReference = new WeakReference<>(module);
        }

        @Override
        public void onActivityResult(IOnActivityResultListener.OnActivityResultEventObject eventObject) {
            PageRouterApi pageRouterApi = mPageRouterModuleWeakReference.get();
            // Once the API has been collected, events are silently dropped.
            if (pageRouterApi != null) {
                pageRouterApi.onActivityResult(eventObject.getActivity(), eventObject.getRequestCode(), eventObject.getResultCode(), eventObject.getData());
            }
        }
    }
}
