package com.meituan.android.mrn.msi.api.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.IOnActivityResultListener;
import com.meituan.android.mrn.router.MRNActivityLifecycleManager;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The page router APIs (scope "mrn"), called through an MRN page's MSI portal, whose context is
 * the page's React context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageRouterApiTest {
    private static final String URL = "imeituan://www.meituan.com/mrn?mrn_biz=shop&mrn_entry=main&mrn_component=detail";

    private ReactContext reactContext;
    private Activity current;
    private ApiPortal portal;

    private void startPortal(Application app) {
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

    private AtomicReference<String> call(String name, String args) {
        AtomicReference<String> answer = new AtomicReference<>();
        portal.invokeAsync(request(name, args), new ApiCallback<String>() {
            public void onSuccess(String data) { answer.set(data); }
            public void onFail(String error) { answer.set(error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private static JsonObject body(String response) {
        return new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("responseBody");
    }

    @Test
    public void opensForResultListsSwitchesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        MRNActivityLifecycleManager.getInstance().register(app);
        startPortal(app);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        current = Robolectric.buildActivity(Activity.class).setup().get();

        // A page opened for a result: its answer comes back once the container reports the result.
        AtomicReference<String> answer = call("openUrlWithResultCustom",
                "{\"url\":\"" + URL + "\",\"params\":{\"sku\":42},\"options\":{\"requestCode\":9}}");
        ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        assertEquals(URL, started.intent.getDataString());
        assertEquals(9, started.requestCode);
        assertEquals("{\"sku\":42}", started.intent.getStringExtra("mrn_arg"));
        IOnActivityResultListener.OnActivityResultEventObject result = new IOnActivityResultListener.OnActivityResultEventObject();
        result.setResult(current, 9, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"paid\":true}"));
        MRNEventEmitter.INSTANCE.emit(IOnActivityResultListener.EVENT_ON_ACTIVITY_RESULT, result,
                MRNEventEmitter.buildEventGroupLimitedToReactContext(reactContext, "MRNOnActivityResultListener"));
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject opened = body(answer.get());
        assertEquals(Activity.RESULT_OK, opened.get("resultCode").getAsInt());
        assertEquals(9, opened.get("requestCode").getAsInt());
        assertEquals("{\"paid\":true}", opened.get("resultData").getAsString());

        // The open containers, oldest first.
        JsonArray containers = body(portal.invoke(request("listContainersSync", "{}"))).getAsJsonArray("result");
        assertEquals(2, containers.size());
        assertEquals(String.valueOf(first.hashCode()), containers.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("native", containers.get(1).getAsJsonObject().get("type").getAsString());

        // Switching to the first page finishes the pages above it.
        JsonObject switched = body(call("switchPage", "{\"id\":\"" + first.hashCode() + "\",\"url\":\"" + URL + "\"}").get());
        assertEquals("startActivity", switched.get("action").getAsString());
        assertTrue(current.isFinishing());
        assertFalse(first.isFinishing());

        // Closing closes the current page.
        current = first;
        assertTrue(body(call("closeWithParams", "{}").get()).get("result").getAsBoolean());
        assertTrue(first.isFinishing());
    }
}
