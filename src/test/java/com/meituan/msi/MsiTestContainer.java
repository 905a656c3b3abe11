package com.meituan.msi;

import static com.meituan.android.common.CommonAppStart.recorded;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.acatx.MainApplication;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.context.IPageContext;
import com.meituan.msi.page.IKeyBoard;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.IViewGroup;
import com.meituan.msi.page.IViewListener;
import com.meituan.msi.provider.MsiProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A container for tests: an activity, a gateway built on it as containers build theirs, and the
 * events the gateway sent.
 */
public final class MsiTestContainer {
    public final Activity activity;
    public final ApiPortal portal;
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The callbacks of the screens the gateway opened for a result, in order. */
    public final List<IActivityResultCallBack> resultCallBacks = new CopyOnWriteArrayList<>();
    /** Where the result of the activity an API opened last goes. */
    public volatile IActivityResultCallBack resultCallBack;

    public MsiTestContainer() {
        this(null);
    }

    public MsiTestContainer(MsiTestContainer parent) {
        this(parent, null);
    }

    /**
     * A container whose page (id 1) finds the component views put in pageViews by their view id.
     */
    public MsiTestContainer(MsiTestContainer parent, final Map<Integer, View> pageViews) {
        if (RuntimeEnvironment.getApplication() instanceof MainApplication) {
            startApp();
        } else {
            // a plain application: set MSI up as a host without MainApplication does
            ApiPortalGlobalEnv.initApp(RuntimeEnvironment.getApplication(), new MsiProvider() {
                public boolean isDebugMode() { return false; }
                public String getChannel() { return "test"; }
                public String getAppID() { return "10"; }
                public String getAppCode() { return "group"; }
                public String getUserId() { return ""; }
                public String getUUID() { return "uuid"; }
            });
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiPortal.Builder builder = new ApiPortal.Builder()
                .setContainerInfoContext(() -> new ContainerInfo("1.0", "test", "bundle"))
                .setActivityContext(new IActivityContext() {
                    public Activity getActivity() { return activity; }
                    public Context getContext() { return activity; }
                    public Lifecycle.State getLifecycleState() { return Lifecycle.State.RESUMED; }
                    public void startActivityForResult(int code, Intent intent, IActivityResultCallBack callBack) {
                        resultCallBacks.add(callBack);
                        resultCallBack = callBack;
                        activity.startActivityForResult(intent, code);
                    }
                })
                .setEventDispatcher(new IEventDispatcher() {
                    public void dispatch(EventType type, String name, String data, BroadcastEvent event) {
                        events.add(name + " " + data);
                    }
                    public void dispatchInner(String name, String data) {
                    }
                });
        if (pageViews != null) {
            final IPage page = new IPage() {
                public String getPagePath() { return "pages/index"; }
                public View findView(int viewId, ViewParam viewParam) { return pageViews.get(viewId); }
                public View getAndCreateView(int type, String viewId, IViewListener listener) { return null; }
                public IKeyBoard getKeyBoard() { return null; }
                public IViewGroup getViewGroup() { return null; }
                public void hideView(int type, View view, ViewParam viewParam) { }
                public void showView(int type, View view, ViewParam viewParam) { }
            };
            builder.setPageContext(new IPageContext() {
                public IPage getPageById(int pageId) { return pageId == 1 ? page : null; }
                public String getCurrentPagePath() { return page.getPagePath(); }
                public int getTopPageId() { return 1; }
            });
        }
        if (parent != null) {
            builder.setParentMSIInvoker(parent.portal.getCurrentMSIInvoker());
        }
        portal = builder.build();
    }

    /**
     * Starts the app as the user does: the desk opens from the launcher and the user agrees to the
     * privacy consent, so MainApplication sets MSI up and the launch tasks run.
     */
    public static Activity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof AlertDialog && consent.isShowing()) {
            ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
        return desk;
    }

    /**
     * The next screen the container's activity started for a result. The launch went down the
     * app's instrumentation hooks to the system's Instrumentation, which records it: it is read
     * there, with the chain's end put in place for the read.
     */
    public ShadowActivity.IntentForResult nextStartedForResult() {
        return recorded(() -> Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Waits (running the main looper) for the container's activity to start a screen for a result. */
    public ShadowActivity.IntentForResult awaitStartedForResult() {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = nextStartedForResult();
        }
        return started;
    }

    public static StringRequestData request(String name, String args) {
        return new StringRequestData.Builder()
                .requestData("{\"name\":\"" + name + "\",\"scope\":\"default\",\"callbackId\":\"7\",\"args\":" + args + "}")
                .build();
    }

    /**
     * A request of a component's API, with its ui args (viewId, pageId, operation).
     */
    public static StringRequestData request(String name, String args, String uiArgs) {
        return new StringRequestData.Builder()
                .requestData("{\"name\":\"" + name + "\",\"scope\":\"default\",\"args\":" + args
                        + ",\"uiArgs\":" + uiArgs + "}")
                .build();
    }

    public static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    /**
     * Calls a component's API (ui args viewId, pageId) asynchronously and waits for the answer.
     */
    public JsonObject call(String name, String args, String uiArgs) {
        AtomicReference<String> result = new AtomicReference<>();
        portal.invokeAsync(request(name, args, uiArgs), new ApiCallback<String>() {
            public void onSuccess(String data) { result.set(data); }
            public void onFail(String error) { result.set(error); }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            idle();
        }
        return result.get() == null ? null : json(result.get());
    }

    public JsonObject invoke(String name, String args) {
        return json(portal.invoke(request(name, args)));
    }

    /**
     * Calls asynchronously and waits (running the main looper) for the answer.
     */
    public JsonObject call(String name, String args) {
        AtomicReference<String> result = new AtomicReference<>();
        portal.invokeAsync(request(name, args), new ApiCallback<String>() {
            public void onSuccess(String data) { result.set(data); }
            public void onFail(String error) { result.set(error); }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            idle();
        }
        return result.get() == null ? null : json(result.get());
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
