/*
 * Boots the application as a user would, by launching its desk activity and accepting the first
 * dialog, then runs ordered checks in one test against what that start left registered. The
 * delivery server serves the bundle fetch, the canvas SDK start, a canvas's scoped file system and
 * HTTP requests. System info, use and sendEvent go through the canvas client, with a CanvasEngine
 * as render host. A storage server then receives an MSI upload, and finally an MRN React engine
 * carries bus calls and events. Each server is reached by setting ServerSetting's property to its
 * URL; helpers wrap loader, client and bus calls in futures with timeouts.
 */
package com.meituan.android.mtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mss.standin.StorageServer;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.request.MTCRequestResponsePayload;
import com.meituan.android.mtc.api.request.RequestApi2;
import com.meituan.android.mtc.api.use.UseHandler;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.sakbus.mrn.BusNativeBridge;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.standin.DeliveryServer;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.StringRequestData;
import com.sankuai.waimai.irmo.canvas.CanvasSdkManager;
import com.sankuai.waimai.irmo.canvas.bridge.InfiniteBridgeCache;
import com.sankuai.waimai.irmo.canvas.instance.CanvasInstance;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.irmo.render.RenderHost;
import com.sankuai.waimai.irmo.render.engine.CanvasEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The canvas runtime, upload and bus part, from the app's start: the desk opens, the
 * user agrees, and MainApplication's setup (DDD, launch tasks, registry) is all the checks get. Its
 * own sandbox (instrumentedPackages sets it apart), as the start and the canvas SDK run once per
 * process; the checks therefore run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.mtc.api.use")
public class MtcAppStartTest {

    @Test
    public void jobsRunFromTheAppsStart() throws Exception {
        // Closed at the end of this block, after the canvas checks, before the upload phase points
        // the property at the storage server.
        try (DeliveryServer delivery = new DeliveryServer()) {
            // Set before the activity launches, so everything the start sets up already sees this
            // server.
            System.setProperty(ServerSetting.PROPERTY, delivery.url(""));
            delivery.publish("mtc", "mtcbundle", "1.0.0", "mtcbundle.zip", bundle("var base = 1;"));
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup drives the desk activity through its lifecycle. Clicking the dialog's positive
            // button is the agreement, and idling the main looper runs the work the start posted.
            Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();

            // The loader MainApplication set up fetches the bundle once, then uses the stored one.
            DDResource first = load("mtcbundle");
            assertTrue(first.isFromNet());
            assertEquals("1.0.0", first.getVersion());
            assertFalse(load("mtcbundle").isFromNet());
            // The server's download counter pins exactly one fetch across the two loads.
            assertEquals(1, delivery.downloads.get());

            // The canvas SDK starts as the first canvas starts it (the irmo loader): the base
            // library is unzipped and copied, its version stored; no libmtc.so here, so stage "so" fails.
            CompletableFuture<String> sdk = new CompletableFuture<>();
            // The listener is added before init so the result cannot be missed; onError completes
            // with its type, expected here to be "so".
            CanvasSdkManager.getInstance().addInitListener(new CanvasSdkManager.InitListener() {
                public void onSuccess() { sdk.complete("success"); }
                public void onError(String type, String msg) { sdk.complete(type); }
            });
            CanvasSdkManager.getInstance().init();
            assertEquals("so", sdk.get(10, TimeUnit.SECONDS));
            File index = new File(app.getFilesDir(), "mtc/baselib/1.0.0/index.js");
            // Polls up to about ten seconds, since the copy may finish after the listener has
            // fired.
            for (int i = 0; i < 100 && !index.isFile(); i++) {
                Thread.sleep(100);
            }
            assertEquals("var base = 1;", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));

            // A canvas's file system, in its scope only (the context is the one the start left).
            MTCClient client = NativeBridge.getInstance().getCanvasManger("game1");
            assertTrue(sync(client, "fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"data\":\"hi\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
            assertEquals("hi", sync(client, "fs_readFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"encoding\":\"utf8\"}").getAsJsonObject("payload").get("data").getAsString());
            assertTrue(new File(app.getFilesDir(), "mtc/games/game1/usr/a.txt").isFile());
            assertFalse(sync(client, "fs_readFileSync", "{\"filePath\":\"/proc/self/status\",\"encoding\":\"utf8\"}").get("success").getAsBoolean());

            // A canvas HTTP request answers status, headers and body.
            delivery.file("/hello", "text/plain", "hi there".getBytes(StandardCharsets.UTF_8));
            MTCEvent<?> answer = async(new RequestApi2("game1"), "request", "{\"taskId\":\"t1\",\"url\":\""
                    + delivery.url("/hello") + "\",\"method\":\"GET\",\"header\":{},\"responseType\":\"text\",\"timeout\":5000}");
            MTCRequestResponsePayload response = (MTCRequestResponsePayload) answer.payload;
            assertEquals(200, response.statusCode);
            assertEquals("text/plain", response.header.get("Content-Type").getAsString());
            assertEquals("hi there", response.data);

            // System info, use(key) through the registry's irmo bridge, sendEvent to an irmo canvas.
            assertEquals("android", sync(client, "getSystemInfoSync", "{}").getAsJsonObject("payload").get("platform").getAsString());
            // Seeds the cache for game1; use with key infinite.option returns it, and the
            // serialised payload must contain its level field.
            InfiniteBridgeCache.getInstance().putOption("game1", "{\"level\":2}");
            MTCEvent<?> use = async(new UseHandler("game1"), "use", "{\"gameId\":\"game1\",\"key\":\"infinite.option\",\"data\":\"{}\"}");
            assertTrue(use.success);
            assertTrue(new com.google.gson.Gson().toJson(use.payload).contains("level"));
            CompletableFuture<String> rendered = new CompletableFuture<>();
            // The engine's event listener does nothing. The host's JsEventSender completes the
            // future with the event name and its score parameter, and returns null for transform
            // and corner radii.
            CanvasEngine engine = new CanvasEngine((event, extras) -> { }, null, new EngineStartCallback());
            engine.setHost(new RenderHost() {
                public JsEventSender getEventSender() {
                    return new JsEventSender() {
                        public float[] getTransform() { return null; }
                        public float[] getCornerRadii() { return null; }
                        public void sendEvent(String name, Map<String, Object> params) { rendered.complete(name + ":" + params.get("score")); }
                    };
                }
                public EngineStartCallback getConfig() { return new EngineStartCallback(); }
            });
            // The canvas uses the engine as its render host and is handed to client.sendEvent. A
            // framework sendEvent whose bizParams carry score 3 therefore reaches the sender as
            // "win:3".
            CanvasInstance canvas = new CanvasInstance(app, "game1", false, false, null, null);
            canvas.setRenderHost(engine);
            client.sendEvent(canvas);
            client.invokeFramework("sendEvent", "{\"callbackId\":1,\"payload\":{\"eventName\":\"win\",\"bizParams\":\"{\\\"score\\\":3}\"}}");
            assertEquals("win:3", rendered.get(5, TimeUnit.SECONDS));
        }

        // A page's MSI gateway uploads a file to the storage server, signed by the business.
        StorageServer storage = new StorageServer();
        try {
            System.setProperty(ServerSetting.PROPERTY, storage.url(""));
            MsiTestContainer page = new MsiTestContainer();
            // Grants read access to external storage for the page's application before the upload
            // reads its file.
            shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            File file = File.createTempFile("upload", ".bin");
            Files.write(file.toPath(), "canvas shot".getBytes(StandardCharsets.UTF_8));
            CompletableFuture<String> upload = new CompletableFuture<>();
            // An MSI request for uploadFileToMss in scope mss. Its args name the temp file, the
            // object name shot.bin, bucket photos, a bizId and an authUrl on the storage server.
            page.portal.invokeAsync(new StringRequestData.Builder().requestData("{\"name\":\"uploadFileToMss\",\"scope\":\"mss\","
                    + "\"callbackId\":\"7\",\"innerArgs\":{\"taskId\":\"t1\"},\"args\":{\"filePath\":\"" + file.getAbsolutePath()
                    + "\",\"name\":\"shot.bin\",\"bucket\":\"photos\",\"bizId\":\"test\",\"authUrl\":\"" + storage.url("/auth") + "\"}}").build(),
                    new ApiCallback<String>() {
                        public void onSuccess(String data) { upload.complete(data); }
                        public void onFail(String error) { upload.complete(error); }
                    });
            // The container is advanced with idle, up to 1000 rounds, until a callback fires.
            // getNow then reads the result without blocking, and the message shows whatever
            // arrived.
            for (int i = 0; i < 1000 && !upload.isDone(); i++) {
                MsiTestContainer.idle();
            }
            assertTrue(upload.getNow("none"), upload.getNow("").contains("/photos/shot.bin"));
            // The stored object's bytes must equal the uploaded file's exactly.
            assertArrayEquals(Files.readAllBytes(file.toPath()), storage.object("photos", "shot.bin"));
        } finally {
            // Runs even when an assertion fails, so the property and the server never outlive this
            // phase.
            System.clearProperty(ServerSetting.PROPERTY);
            storage.stop();
        }

        // An MRN engine with the container's packages holds the bus bridge; a sync call reaches its
        // service, an async one is answered, and a service event reaches the JS subscriber.
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(RuntimeEnvironment.getApplication())
                .addPackages(MRNInstanceManager.getContainerPackages()).build();
        // The context is read right after creation and used at once to look up the bus module.
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();
        BusNativeBridge bus = context.getNativeModule(BusNativeBridge.class);
        // Passing meta with a null serviceId requests a new SampleService; the returned meta
        // carries the serviceId used by every later call.
        String sample = bus.requestService(meta(null), "SampleService", "{}", Arguments.createArray()).getMap("meta").getString("serviceId");
        assertEquals("success", bus.call(meta(sample), "onStop", Arguments.createArray()).getString("status"));
        // The async reply comes back through the promise; SampleService has no method taking a
        // reply, so the router answers it (PaymentService, whose methods do, is not built yet).
        CompletableFuture<String> reply = new CompletableFuture<>();
        // Resolve and reject both complete the future; a rejection keeps its first argument, which
        // carries the router's message.
        bus.callAsync(meta(sample), "onStop", Arguments.createArray(),
                new PromiseImpl(args -> reply.complete("resolved"), args -> reply.complete("rejected " + args[0])));
        assertTrue(reply.get(5, TimeUnit.SECONDS), reply.get().contains("stage=router, code=404, message=method not found"));
        // Subscribes to busChanged, dispatches it through EventCenter with the service id, then
        // checks that the JS calls recorded by the catalyst instance name the event.
        bus.subscribe(meta(sample), "busChanged");
        EventCenter.getInstance().dispatchEvent("busChanged", sample);
        assertTrue(((CatalystInstanceImpl) context.getCatalystInstance()).getJSCalls().toString().contains("busChanged"));
    }

    /**
     * Same zip layout as the delivery bundle: a manifest with publishVersion 1.0.0 and a fileSize
     * taken from String.length, plus the named script.
     */
    private static byte[] bundle(String baseJs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mtcbundle/mtc_base.json"));
            zip.write(("{\"publishVersion\":\"1.0.0\",\"fileSize\":" + baseJs.length() + "}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("mtcbundle/mtc_base_1.0.0.js"));
            zip.write(baseJs.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static DDResource load(String name) throws Exception {
        CompletableFuture<DDResource> result = new CompletableFuture<>();
        // Loads through the loader registered for group mtc with NET_FIRST. A failure completes
        // the future exceptionally, so get throws ExecutionException instead of waiting out the
        // ten seconds.
        DDLoaderRegistry.getLoader("mtc").loadResource(name, DDLoadStrategy.NET_FIRST, null, new DDLoadCallback() {
            public void onSuccess(DDResource resource) { result.complete(resource); }
            public void onFail(Exception e) { result.completeExceptionally(e); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    private static JsonObject sync(MTCClient client, String event, String payload) {
        // Wraps the payload with callbackId 7 and returns the parsed answer, without checking the
        // echoed callbackId.
        return JsonParser.parseString(client.invokeFramework(event, "{\"callbackId\":7,\"payload\":" + payload + "}")).getAsJsonObject();
    }

    private static MTCEvent<?> async(com.meituan.android.mtc.api.framework.AbstractApi api, String event, String payload) throws Exception {
        CompletableFuture<MTCEvent<?>> result = new CompletableFuture<>();
        // Both callbacks complete the same future, so refusals come back as events. The wait is
        // ten seconds, longer than the five used in the other bridge tests.
        api.invoke(event, "{\"callbackId\":9,\"payload\":" + payload + "}", new com.meituan.android.mtc.api.framework.callback.ApiCallback() {
            public void onSuccess(@NonNull MTCEvent<?> response) { result.complete(response); }
            public void onFailure(@NonNull MTCEvent<?> response) { result.complete(response); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Builds bus call metadata: a fixed traceId, a serviceId that is null when asking for a new
     * service, and the current time in milliseconds as a string.
     */
    private static WritableMap meta(String serviceId) {
        WritableMap meta = Arguments.createMap();
        meta.putString("traceId", "trace-1");
        meta.putString("serviceId", serviceId);
        meta.putString("bridgeStartTimestamp", String.valueOf(System.currentTimeMillis()));
        return meta;
    }

}
