/*
 * Exercises the API portal through MsiTestContainer. invoke and call send a named API with a JSON
 * request and return its JSON response, while invokeAsync delivers the response to an ApiCallback.
 * The tests cover status codes and errno values for known, unknown and badly argued APIs, and the
 * permission step with a refused, a granted and a queued request. They also cover native canvas
 * and input components built by getMSINativeView, path conversion, calls from a nested container
 * to its parent, and the toast, action sheet and modal dialogs. Asynchronous work is advanced with
 * MsiTestContainer.idle() in bounded loops of at most 100 rounds.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.api.component.canvas.MsiCanvasView;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.InterceptorPriority;
import com.meituan.msi.view.ToastView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The API gateway as containers use it, from the app's start (MainApplication sets MSI up): requests
 * as JSON reach the registered APIs and components, and their answers come back as JSON.
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiPortalTest {
    /**
     * A fresh container is created for each test in setUp.
     */
    private MsiTestContainer container;

    @Before
    public void setUp() {
        container = new MsiTestContainer();
    }

    @Test
    public void invokeRunsTheRegisteredApiAndAnswersWithItsResult() {
        // the environment is the one MainApplication set up
        assertEquals("713", ApiPortalGlobalEnv.getProvider().getAppID());
        // The answer carries statusCode, a callbackId (the string "7" here) and a responseBody;
        // for canIUse, the body's result tells whether the named schema is available.
        JsonObject response = container.invoke("canIUse", "{\"schema\":\"showModal\"}");
        assertEquals(200, response.get("statusCode").getAsInt());
        assertEquals("7", response.get("callbackId").getAsString());
        assertTrue(response.getAsJsonObject("responseBody").get("result").getAsBoolean());

        // A schema with no API behind it still gets a body, and its result is false.
        JsonObject absent = container.invoke("canIUse", "{\"schema\":\"noSuchApi\"}");
        assertFalse(absent.getAsJsonObject("responseBody").get("result").getAsBoolean());
    }

    @Test
    public void getABAnswersFromTheAbTestManager() {
        // no strategy is cached for the key, so the manager answers none and the API an empty one
        JsonObject response = container.invoke("getAB", "{\"key\":\"exp_none\"}");
        assertEquals(200, response.get("statusCode").getAsInt());
        assertEquals("", response.getAsJsonObject("responseBody").get("data").getAsString());
    }

    @Test
    public void unknownApiAndBadArgumentsGiveTheirErrorCodes() {
        // Each error carries both a statusCode and an errno; the errno separates this unknown API
        // from the unsupported and invalid-argument cases below.
        JsonObject unknown = container.invoke("noSuchApi", "{}");
        assertEquals(404, unknown.get("statusCode").getAsInt());
        assertEquals(57996, unknown.get("errno").getAsInt());

        // declared for the host to implement, with no implementation in this app
        JsonObject unsupported = container.invoke("openLocation", "{}");
        assertEquals(57899, unsupported.get("errno").getAsInt());

        // SharedStorageParam.level is checked to lie in [0, 1]
        JsonObject bad = container.invoke("setSharedStorageSync", "{\"key\":\"k\",\"level\":5}");
        // A failed parameter check gives status 400, not the 404 of an unknown API.
        assertEquals(400, bad.get("statusCode").getAsInt());
        assertEquals(29999, bad.get("errno").getAsInt());
    }

    @Test
    public void refusedPermissionFailsTheCall() {
        // The callback stores whatever text it receives and prefixes successes with "success ", so
        // an unexpected success is told apart from a failure.
        AtomicReference<String> failure = new AtomicReference<>();
        container.portal.invokeAsync(MsiTestContainer.request("addPhoneCalendar",
                "{\"title\":\"t\",\"startTime\":1700000000,\"endTime\":1700003600,\"switchToCalendar\":false}"),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { failure.set("success " + data); }
                    public void onFail(String error) { failure.set(error); }
                });
        // The permission request is made asynchronously, so the loop idles until the activity has
        // been asked, for at most 100 rounds.
        for (int i = 0; i < 100 && Shadows.shadowOf(container.activity).getLastRequestedPermission() == null; i++) {
            MsiTestContainer.idle();
        }
        assertNotNull(Shadows.shadowOf(container.activity).getLastRequestedPermission());
        // A result of -1 is Android's PERMISSION_DENIED, and the call must then fail with status
        // 401 and its own errno.
        container.portal.onRequestPermissionsResult(ApiPortal.REQUEST_PERMISSION_IN_MSI_APIS_MANAGER,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{-1});
        JsonObject response = MsiTestContainer.json(failure.get());
        assertEquals(401, response.get("statusCode").getAsInt());
        assertEquals(59995, response.get("errno").getAsInt());
    }

    @Test
    public void grantedPermissionPassesALaterFailureToTheCaller() {
        // a container's own interceptor, after the permission step, refuses the call
        ApiPortal portal = new ApiPortal.Builder(container.portal)
                .setEventDispatcher(new IEventDispatcher() {
                    public void dispatch(EventType type, String name, String data, BroadcastEvent event) { }
                    public void dispatchInner(String name, String data) { }
                })
                .addInterceptor(new ApiInterceptor() {
                    // The interceptor throws ApiException instead of returning a response; its 403
                    // must reach the caller's onFail after the permission has been granted.
                    public ApiResponse<?> intercept(Chain chain) { throw new ApiException(403, "refused"); }
                    public int priority() { return InterceptorPriority.AFTER_INNER_INTERCEPTOR; }
                }).build();
        AtomicReference<String> failure = new AtomicReference<>();
        portal.invokeAsync(MsiTestContainer.request("addPhoneCalendar",
                "{\"title\":\"t\",\"startTime\":1700000000,\"endTime\":1700003600,\"switchToCalendar\":false}"),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { failure.set("success " + data); }
                    public void onFail(String error) { failure.set(error); }
                });
        for (int i = 0; i < 100 && Shadows.shadowOf(container.activity).getLastRequestedPermission() == null; i++) {
            MsiTestContainer.idle();
        }
        String[] asked = Shadows.shadowOf(container.activity).getLastRequestedPermission().requestedPermissions;
        // The asked permissions are granted in the application's shadow before the result is
        // reported, so that a later permission check agrees with the result array, whose zeros
        // mean PERMISSION_GRANTED.
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(asked);
        portal.onRequestPermissionsResult(ApiPortal.REQUEST_PERMISSION_IN_MSI_APIS_MANAGER, asked, new int[asked.length]);
        // A statusCode of 403 shows that the interceptor's failure, not a permission failure,
        // reached the original callback.
        assertEquals(403, MsiTestContainer.json(failure.get()).get("statusCode").getAsInt());
    }

    @Test
    public void queuedPermissionRequestsAreAllAnsweredOnceGranted() {
        List<String> answers = new CopyOnWriteArrayList<>();
        // All three calls are sent before any permission answer arrives, and the test expects a
        // single granted result to answer all three of them.
        for (int i = 0; i < 3; i++) {
            container.portal.invokeAsync(MsiTestContainer.request("addPhoneCalendar",
                    "{\"title\":\"t\",\"startTime\":1700000000,\"endTime\":1700003600,\"switchToCalendar\":false}"),
                    new ApiCallback<String>() {
                        public void onSuccess(String data) { answers.add(data); }
                        public void onFail(String error) { answers.add(error); }
                    });
        }
        for (int i = 0; i < 100 && Shadows.shadowOf(container.activity).getLastRequestedPermission() == null; i++) {
            MsiTestContainer.idle();
        }
        String[] asked = Shadows.shadowOf(container.activity).getLastRequestedPermission().requestedPermissions;
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(asked);
        container.portal.onRequestPermissionsResult(ApiPortal.REQUEST_PERMISSION_IN_MSI_APIS_MANAGER, asked, new int[asked.length]);
        // Answers arrive asynchronously after the grant, so the loop idles until all three are in
        // or 100 rounds pass; the assertion message shows what arrived if fewer did.
        for (int i = 0; i < 100 && answers.size() < 3; i++) {
            MsiTestContainer.idle();
        }
        assertEquals(answers.toString(), 3, answers.size());
    }

    @Test
    public void nativeCanvasComponentDrawsItsDrawSet() throws Exception {
        // Builds the "MSICanvas" component with the ids "3" and "1" and an empty config; the
        // dispatcher ignores every event.
        View view = container.portal.getMSINativeView("MSICanvas", "3", "1", new JSONObject(), new IEventDispatcher() {
            public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent event) {
            }
            public void dispatchInner(String eventName, String eventData) {
            }
        });
        assertTrue(view instanceof MsiCanvasView);
        // A red fill style, given as RGBA 255,0,0,255, followed by a 10 by 10 rectangle at the
        // origin; pixel (1,1) of the 20 by 20 bitmap lies inside that rectangle and must be red.
        JsonArray draws = new JsonParser().parse("[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                + "{\"method\":\"fillRect\",\"data\":[0,0,10,10]}]").getAsJsonArray();
        ((MsiCanvasView) view).drawCanvas(draws, false, null);
        // The draw set takes effect only after the main looper idles, so the view is drawn into
        // the bitmap after that.
        MsiTestContainer.idle();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }

    @Test
    public void canvasLooksTheSameWhenDrawnAgain() throws Exception {
        View view = container.portal.getMSINativeView("MSICanvas", "3", "1", new JSONObject(), null);
        ((MsiCanvasView) view).drawCanvas(new JsonParser().parse("[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                + "{\"method\":\"fillRect\",\"data\":[0,0,10,10]},{\"method\":\"setGlobalAlpha\",\"data\":[0.5]}]").getAsJsonArray(), false, null);
        MsiTestContainer.idle();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Erasing to 0 and drawing again checks that the second draw reproduces the rectangle at
        // full red, even though setGlobalAlpha 0.5 follows fillRect in the draw set.
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }

    @Test
    public void canvasMadeWithScrollDisabledHoldsThePageWhileTouched() throws Exception {
        View view = container.portal.getMSINativeView("MSICanvas", "3", "1",
                new JSONObject("{\"gesture\":true,\"disableScroll\":true}"), new IEventDispatcher() {
                    public void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent event) {
                    }
                    public void dispatchInner(String eventName, String eventData) {
                    }
                });
        // The wrapping LinearLayout records the last disallow flag it is asked for; a touch down
        // on a canvas made with disableScroll must ask the parent to hold the touch.
        final AtomicReference<Boolean> held = new AtomicReference<>(false);
        new LinearLayout(container.activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                held.set(disallow);
            }
        }.addView(view);
        // ACTION_DOWN at (5,5), inside the view, with both times 0 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(held.get());
    }

    @Test
    public void passwordInputStaysMaskedWhenOnlyItsValueChanges() throws Exception {
        View input = container.portal.getMSINativeView("MSIInput", "4", "1", new JSONObject("{\"password\":true}"), null);
        // Only the value is updated here; the input must keep TYPE_CLASS_TEXT with the password
        // variation that its creation config set.
        container.portal.updateMSINativeView(input, "4", "1", new JSONObject("{\"value\":\"secret\"}"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((TextView) input).getInputType());
    }

    @Test
    public void containerPathsMapToFilesInsideTheirDirectories() throws Exception {
        // The file is written through one conversion and read through a second, so the same
        // msifile path must map to the same file both times.
        File usr = new File(convert("msifile://usr/notes/a.txt"));
        usr.getParentFile().mkdirs();
        Files.write(usr.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        assertEquals("kept", new String(Files.readAllBytes(new File(convert("msifile://usr/notes/a.txt")).toPath()),
                StandardCharsets.UTF_8));
        // Doubled separators are collapsed before the suffix check; the shared_biz prefix must map
        // under msi/shared/biz.
        assertTrue(convert("msifile://shared_biz/x.png").replace(File.separatorChar + "" + File.separatorChar, File.separator)
                .endsWith("msi/shared/biz/x.png".replace('/', File.separatorChar)));
        // a path that climbs out of its directory maps to none
        JsonObject escape = container.call("pathConvert", "{\"path\":\"msifile://usr/../../x\"}");
        assertEquals(20001, escape.get("errno").getAsInt());
    }

    /**
     * Reads convertedPath from the pathConvert response body; the path is put into the JSON
     * without escaping, so it must hold no quote or backslash.
     */
    private String convert(String path) {
        JsonObject response = container.call("pathConvert", "{\"path\":\"" + path + "\"}");
        return response.getAsJsonObject("responseBody").get("convertedPath").getAsString();
    }

    @Test
    public void nestedPageCallsItsParentsApis() {
        // The child container is made from the parent. invokeParent carries the API name in type
        // and that API's request in requestBody, and the parent's canIUse answers.
        MsiTestContainer child = new MsiTestContainer(container);
        JsonObject response = child.call("invokeParent",
                "{\"type\":\"canIUse\",\"requestBody\":{\"schema\":\"showModal\"}}");
        assertEquals(200, response.get("statusCode").getAsInt());
        assertTrue(response.getAsJsonObject("responseBody").get("result").getAsBoolean());
    }

    @Test
    public void toastActionSheetAndModalShowAndAnswer() {
        JsonObject toast = container.call("showToast", "{\"title\":\"saved\",\"duration\":5000}");
        assertEquals(200, toast.get("statusCode").getAsInt());
        ViewGroup content = container.activity.findViewById(android.R.id.content);
        ToastView toastView = null;
        // Scans the content view for the ToastView that showToast added; if there are several, the
        // last one found is kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ToastView) {
                toastView = (ToastView) content.getChildAt(i);
            }
        }
        assertNotNull(toastView);
        assertEquals(View.VISIBLE, toastView.getVisibility());
        assertEquals("saved", ((TextView) toastView.findViewById(com.meituan.msi.need.R.id.toast_text)).getText().toString());

        AtomicReference<String> answer = new AtomicReference<>();
        container.portal.invokeAsync(MsiTestContainer.request("showActionSheet", "{\"itemList\":[\"a\",\"b\"]}"),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { answer.set(data); }
                    public void onFail(String error) { answer.set(error); }
                });
        Dialog sheet = null;
        for (int i = 0; i < 100 && sheet == null; i++) {
            MsiTestContainer.idle();
            sheet = ShadowDialog.getLatestDialog();
        }
        assertNotNull(sheet);
        LinearLayout items = sheet.findViewById(com.meituan.msi.runtime.R.id.ll_items_container);
        // Clicking child 2 of the items container must answer tapIndex 1, the index of "b" in
        // itemList, so the child index and the item index do not match one to one.
        items.getChildAt(2).performClick();
        assertEquals(1, MsiTestContainer.json(answer.get()).getAsJsonObject("responseBody").get("tapIndex").getAsInt());

        answer.set(null);
        container.portal.invokeAsync(MsiTestContainer.request("showModal", "{\"title\":\"T\",\"content\":\"C\"}"),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { answer.set(data); }
                    public void onFail(String error) { answer.set(error); }
                });
        // Starting from the sheet, the loop waits until a newer dialog becomes the latest one, and
        // that dialog is the modal.
        Dialog modal = sheet;
        for (int i = 0; i < 100 && modal == sheet; i++) {
            MsiTestContainer.idle();
            modal = ShadowDialog.getLatestDialog();
        }
        // Clicking the modal's left button must answer cancel true and confirm false.
        modal.findViewById(com.meituan.msi.need.R.id.dlg_left_btn).performClick();
        JsonObject response = MsiTestContainer.json(answer.get()).getAsJsonObject("responseBody");
        assertTrue(response.get("cancel").getAsBoolean());
        assertFalse(response.get("confirm").getAsBoolean());
    }
}
