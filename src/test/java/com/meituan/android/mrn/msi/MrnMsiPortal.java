package com.meituan.android.mrn.msi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.provider.MsiProvider;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An MRN page's MSI portal, as the page's bridge builds it: its context is the page's React
 * context (of the React Native stand-in's engine), its activity the page's current one.
 */
public final class MrnMsiPortal {
    public final ReactContext reactContext;
    public final ApiPortal portal;
    public Activity current;

    public MrnMsiPortal(Application app) {
        ApiPortalGlobalEnv.initApp(app, new MsiProvider() {
            public boolean isDebugMode() { return false; }
            public String getChannel() { return "test"; }
            public String getAppID() { return "10"; }
            public String getAppCode() { return "group"; }
            public String getUserId() { return ""; }
            public String getUUID() { return "uuid"; }
        });
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app).build();
        manager.createReactContextInBackground();
        reactContext = manager.getCurrentReactContext();
        portal = new ApiPortal.Builder()
                .setContainerInfoContext(() -> new ContainerInfo("1.0", "mrn", "rn_shop_main"))
                .setActivityContext(new IActivityContext() {
                    public Activity getActivity() { return current; }
                    public Context getContext() { return reactContext; }
                    public Lifecycle.State getLifecycleState() { return Lifecycle.State.RESUMED; }
                    public void startActivityForResult(int code, Intent intent, IActivityResultCallBack callBack) { }
                })
                .setEventDispatcher(new IEventDispatcher() {
                    public void dispatch(EventType type, String name, String data, BroadcastEvent event) { }
                    public void dispatchInner(String name, String data) { }
                })
                .build();
    }

    private static StringRequestData request(String name, String args) {
        return new StringRequestData.Builder().requestData("{\"name\":\"" + name
                + "\",\"scope\":\"mrn\",\"callbackId\":\"1\",\"args\":" + args + "}").build();
    }

    /** Calls an API asynchronously and waits (running the main looper) for its answer. */
    public AtomicReference<String> call(String name, String args) {
        AtomicReference<String> answer = new AtomicReference<>();
        portal.invokeAsync(request(name, args), new ApiCallback<String>() {
            public void onSuccess(String data) { answer.set(data); }
            public void onFail(String error) { answer.set(error); }
        });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return answer;
    }

    public String invoke(String name, String args) {
        return portal.invoke(request(name, args));
    }

    public static JsonObject body(String response) {
        return new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("responseBody");
    }
}
