package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.component.canvas.MsiCanvasView;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.provider.MsiProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Calls through the API gateway as a container does: built with its info and activity, requests
 * as JSON, answers as JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiPortalTest {
    private Activity activity;
    private ApiPortal portal;
    private final List<String> events = new ArrayList<>();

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
                    public void startActivityForResult(int requestCode, Intent intent, IActivityResultCallBack callBack) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setEventDispatcher(new IEventDispatcher() {
                    public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent event) {
                        events.add(eventName + " " + eventData);
                    }
                    public void dispatchInner(String eventName, String eventData) {
                    }
                })
                .build();
    }

    private static StringRequestData request(String name, String args) {
        return new StringRequestData.Builder()
                .requestData("{\"name\":\"" + name + "\",\"scope\":\"default\",\"callbackId\":\"7\",\"args\":" + args + "}")
                .build();
    }

    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    @Test
    public void invokeRunsTheRegisteredApiAndAnswersWithItsResult() {
        JsonObject response = json(portal.invoke(request("canIUse", "{\"schema\":\"showModal\"}")));
        assertEquals(200, response.get("statusCode").getAsInt());
        assertEquals("7", response.get("callbackId").getAsString());
        assertTrue(response.getAsJsonObject("responseBody").get("result").getAsBoolean());

        JsonObject absent = json(portal.invoke(request("canIUse", "{\"schema\":\"noSuchApi\"}")));
        assertEquals(false, absent.getAsJsonObject("responseBody").get("result").getAsBoolean());
    }

    @Test
    public void unknownApiAndBadArgumentsGiveTheirErrorCodes() {
        JsonObject unknown = json(portal.invoke(request("noSuchApi", "{}")));
        assertEquals(404, unknown.get("statusCode").getAsInt());
        assertEquals(57996, unknown.get("errno").getAsInt());

        // SharedStorageParam.level is checked to lie in [0, 1]
        JsonObject bad = json(portal.invoke(request("setSharedStorageSync", "{\"key\":\"k\",\"level\":5}")));
        assertEquals(400, bad.get("statusCode").getAsInt());
        assertEquals(29999, bad.get("errno").getAsInt());
    }

    @Test
    public void refusedPermissionFailsTheCall() {
        AtomicReference<String> failure = new AtomicReference<>();
        portal.invokeAsync(request("addPhoneCalendar",
                "{\"title\":\"t\",\"startTime\":1700000000,\"endTime\":1700003600,\"switchToCalendar\":false}"),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { failure.set("success " + data); }
                    public void onFail(String error) { failure.set(error); }
                });
        for (int i = 0; i < 50 && Shadows.shadowOf(activity).getLastRequestedPermission() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertNotNull(Shadows.shadowOf(activity).getLastRequestedPermission());
        portal.onRequestPermissionsResult(ApiPortal.REQUEST_PERMISSION_IN_MSI_APIS_MANAGER,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{-1});
        JsonObject response = json(failure.get());
        assertEquals(401, response.get("statusCode").getAsInt());
        assertEquals(59995, response.get("errno").getAsInt());
    }

    @Test
    public void nativeCanvasComponentDrawsItsDrawSet() throws Exception {
        View view = portal.getMSINativeView("MSICanvas", "3", "1", new JSONObject(), new IEventDispatcher() {
            public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent event) {
            }
            public void dispatchInner(String eventName, String eventData) {
            }
        });
        assertTrue(view instanceof MsiCanvasView);
        JsonArray draws = new JsonParser().parse("[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                + "{\"method\":\"fillRect\",\"data\":[0,0,10,10]}]").getAsJsonArray();
        ((MsiCanvasView) view).drawCanvas(draws, false, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
