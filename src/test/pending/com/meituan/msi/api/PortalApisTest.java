package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.need.R;
import com.meituan.msi.provider.MsiProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The native APIs, called through the gateway as the containers call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PortalApisTest {
    private Activity activity;
    private ApiPortal portal;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiPortalGlobalEnv.initApp(activity.getApplication(), new MsiProvider() {
            public boolean isDebugMode() { return false; }
            public String getChannel() { return "test"; }
            public String getAppID() { return "10"; }
            public String getAppCode() { return "group"; }
            public String getUserId() { return ""; }
            public String getUUID() { return "uuid"; }
        });
        portal = new ApiPortal.Builder()
                .setContainerInfoContext(() -> new ContainerInfo("1.0", "test", "bundle"))
                .setActivityContext(new IActivityContext() {
                    public Activity getActivity() { return activity; }
                    public Context getContext() { return activity; }
                    public Lifecycle.State getLifecycleState() { return Lifecycle.State.RESUMED; }
                    public void startActivityForResult(int code, Intent intent, IActivityResultCallBack callBack) {
                        activity.startActivityForResult(intent, code);
                    }
                })
                .setEventDispatcher(new IEventDispatcher() {
                    public void dispatch(EventType type, String name, String data, BroadcastEvent event) {
                    }
                    public void dispatchInner(String name, String data) {
                    }
                })
                .build();
    }

    private String callAsync(String name, String args) {
        AtomicReference<String> result = new AtomicReference<>();
        portal.invokeAsync(new StringRequestData.Builder()
                        .requestData("{\"name\":\"" + name + "\",\"args\":" + args + "}").build(),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { result.set(data); }
                    public void onFail(String error) { result.set(error); }
                });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return result.get();
    }

    @Test
    public void getNetworkTypeReportsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JsonObject response = new JsonParser().parse(callAsync("getNetworkType", "{}")).getAsJsonObject();
        assertEquals("wifi", response.getAsJsonObject("responseBody").get("networkType").getAsString());
    }

    @Test
    public void showModalAnswersWithTheButtonTapped() {
        portal.invokeAsync(new StringRequestData.Builder()
                        .requestData("{\"name\":\"showModal\",\"args\":{\"title\":\"T\",\"content\":\"C\"}}").build(),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { modalResult.set(data); }
                    public void onFail(String error) { modalResult.set(error); }
                });
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.dlg_right_btn).performClick();
        JsonObject response = new JsonParser().parse(modalResult.get()).getAsJsonObject();
        assertTrue(response.getAsJsonObject("responseBody").get("confirm").getAsBoolean());
    }

    private final AtomicReference<String> modalResult = new AtomicReference<>();
}
