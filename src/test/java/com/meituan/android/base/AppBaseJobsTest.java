/*
 * Starts the app once through CatDeskActivity, taps the consent dialog's positive button and
 * idles, then calls a series of checks that all run on the state that start left behind. The test
 * method owns two local servers: one answers the Horn config the router reads, the other serves
 * upgrade checks through the check URL property, which the finally block clears. Checks run in a
 * fixed order and share the desk activity and the application, and several poll or wait on latches
 * because the launch tasks and SDK callbacks work on other threads. Each check is a private static
 * method that asserts on its own.
 */
package com.meituan.android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.CommonAppStart;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.acatx.CatDeskKNBEnvironment;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.base.standin.UpdateServer;
import com.meituan.android.base.util.QrCodeEncoder;
import com.meituan.android.base.util.QrResultHandler;
import com.meituan.android.common.LocalServer;
import com.meituan.android.downloadmanager.MultiDownloadManager;
import com.meituan.android.downloadmanager.MultiDownloadService;
import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.android.upgrade.CheckUpgradeCallback;
import com.meituan.android.upgrade.UpgradeDownloadListener;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.impl.KNBWebCompatDelegate;
import com.sankuai.meituan.android.ui.widget.CustomSnackbar;
import com.sankuai.meituan.interfaces.PreloadManager;
import com.sankuai.meituan.interfaces.ExecutionContext;
import com.sankuai.meituan.interfaces.PreloadTask;
import com.sankuai.meituan.interfaces.Trigger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.router.ArbiterKeyStore;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The base part, each check as the started app reaches it: the launcher opens, the user
 * agrees, the launch tasks run, then each check runs on what the start set up. One start, so one
 * sandbox of its own (instrumentedPackages sets it apart), as the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.meituan.router")
public class AppBaseJobsTest {
    /**
     * The deal URI the router should rewrite; its id 42 is carried into TARGET by the Horn rule.
     */
    private static final String DEAL = "imeituan://www.shop.example/deal/42";
    private static final String TARGET = "imeituan://www.shop.example/mrn?id=42";

    @Test
    public void baseJobsRunInTheStartedApp() throws Exception {
        try (LocalServer horn = new LocalServer(); UpdateServer update = new UpdateServer()) {
            // The rule maps srcUri to targetUri with an {id} placeholder, so DEAL with id 42
            // becomes TARGET with id=42.
            horn.responses.put("/horn/v1/config/aid", "[{\"activity\":{\"srcUri\":\"imeituan://www.shop.example/deal/{id}\","
                    + "\"targetUri\":\"imeituan://www.shop.example/mrn?id={id}\"}}]");
            // Set before the start so the upgrade configuration MainApplication builds can read
            // the update server's URL.
            System.setProperty(UpgradeManager.CHECK_URL_PROPERTY, update.checkUrl());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent makes this start follow the same path as a real launcher start.
            CatDeskActivity desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling after the tap lets the work posted by consent, including the launch tasks,
            // run before any check.
            idle();

            serviceLoaderGivesNewInstances();
            singletonsGiveTheAppAndItsCallFactories(app);
            jarvisPoolsNameTheirThreads();
            routerRewritesLaunches(desk);
            knbPageAnswersAHandlerCall();
            upgradeFindsAndFetchesTheNewVersion(update);
            downloadsThroughTheBoundService(app);
            qrCodesRoundTripAndRoute(desk);
            snackbarShowsInTheWindow(desk);
            preloadRunsItsStagesWithoutAService();
        } finally {
            // Cleared even when a check fails, so the URL does not reach other tests in the same
            // JVM.
            System.clearProperty(UpgradeManager.CHECK_URL_PROPERTY);
        }
    }

    private static void serviceLoaderGivesNewInstances() {
        List<BaseJsHandler> first = ServiceLoader.loadServices(BaseJsHandler.class, "getAccessibilityStatus");
        List<BaseJsHandler> second = ServiceLoader.loadServices(BaseJsHandler.class, "getAccessibilityStatus");
        assertTrue(first.get(0) instanceof GetAccessibilityStatusJsHandler);
        // Two loads of the same key give distinct objects, so the loader builds a new instance per
        // call.
        assertNotSame(first.get(0), second.get(0));
        // An unknown key gives an empty list, not an exception.
        assertTrue(ServiceLoader.loadServices(BaseJsHandler.class, "no.such.method").isEmpty());
    }

    private static void singletonsGiveTheAppAndItsCallFactories(Application app) throws Exception {
        assertSame(app, ContextSingleton.getInstance());
        assertSame(app, NamedThreadFactory.getContext());
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.file("/hello", "text/plain", "hi".getBytes());
            // Both named call factories must fetch the same local file, checking that each one
            // works as a plain HTTP client.
            for (RawCall.Factory factory : new RawCall.Factory[]{CallFactorySingleton.getInstance("oknv"), CallFactorySingleton.getInstance("defaultnvnetwork")}) {
                assertEquals("hi", factory.get(new Request.Builder().url(server.url("/hello")).build()).execute().body().string());
            }
        }
    }

    /** The launch task has set Jarvis up. */
    private static void jarvisPoolsNameTheirThreads() throws Exception {
        // A second init with null is expected to return false, since the launch task has already
        // set Jarvis up.
        assertFalse(Jarvis.init(null));
        ExecutorService single = Jarvis.newSingleThreadExecutor("base-job");
        Callable<String> name = () -> Thread.currentThread().getName();
        // The first thread of a new named pool is expected to be called base-job-1; the 5 second
        // bound keeps a stuck pool from hanging the test.
        assertEquals("base-job-1", single.submit(name).get(5, TimeUnit.SECONDS));
        single.shutdownNow();
    }

    /** The router task fetched the Horn config "aid"; a launch goes through the hook chain. */
    private static void routerRewritesLaunches(Activity desk) throws Exception {
        // The Instrumentation the app installed, so execStartActivity runs the app's hooks before
        // the system's.
        android.app.Instrumentation chain = ActivityThread.currentActivityThread().getInstrumentation();
        Intent intent = null;
        // The Horn fetch is asynchronous, so this retries every 20 ms for up to 250 rounds, about
        // 5 seconds, with a fresh intent each time because the chain rewrites the intent's data in
        // place.
        for (int i = 0; i < 250 && (intent == null || !TARGET.equals(intent.getDataString())); i++) {
            Thread.sleep(20);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEAL));
            chain.execStartActivity(desk, null, null, desk, intent, -1, null);
        }
        assertEquals(TARGET, intent.getDataString());
        // The key must be the same whether asked for through the activity or through its
        // application context.
        assertEquals(ArbiterKeyStore.getOrCreateKey(desk), ArbiterKeyStore.getOrCreateKey(desk.getApplicationContext()));
    }

    /** MainApplication's KNBWebManager.init set the app's environment. */
    private static void knbPageAnswersAHandlerCall() throws Exception {
        assertTrue(KNBWebManager.getEnvironment() instanceof CatDeskKNBEnvironment);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KNBWebFragment fragment = new KNBWebFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/page.html");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its web view exists and has loaded the
        // URL when the next lines read it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = fragment.getWebCompat().getWebView();
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
        // The bridge object is reached by reflection through its invoke(method, params,
        // callbackId) signature, the way page script calls it.
        Object bridge = shadowOf(webView).getJavascriptInterface(KNBWebCompatDelegate.JS_INTERFACE);
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.invoke(bridge, "getAccessibilityStatus", "{}", "cb1");
        // The handler's answer is posted to the main looper, so it must run before the evaluated
        // script can be read.
        idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer must name callback cb1 and carry a success status, showing the call went from
        // bridge to handler and back.
        assertTrue(js, js.contains("\"cb1\"") && js.contains("\"status\":\"success\""));
    }

    /** With the configuration MainApplication gave. */
    private static void upgradeFindsAndFetchesTheNewVersion(UpdateServer update) throws Exception {
        byte[] apk = "the new package".getBytes();
        // Published under catx with version code 999 and name 9.9.9; the check below must report
        // it as an update.
        update.publish("catx", 999, "9.9.9", "faster", false, apk);
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch checked = new CountDownLatch(1);
        // The callback arrives off the test thread, so a latch waits for it; only the two-argument
        // onSuccess and onFail release it.
        UpgradeManager.getInstance().checkUpgrade(true, false, new CheckUpgradeCallback() {
            @Override public void onSuccess(VersionInfo info) { }
            @Override public void onSuccess(VersionInfo info, boolean isSilent) { result.set(info); checked.countDown(); }
            @Override public void onFail(UpgradeException e) { result.set(e); checked.countDown(); }
        });
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        VersionInfo info = (VersionInfo) result.get();
        assertTrue(info.isUpdated);
        assertEquals("9.9.9", info.versionname);

        AtomicReference<String> saved = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // A failure also releases the latch but leaves saved empty, so the byte comparison below
        // then fails the test.
        UpgradeManager.getInstance().downloadApk(info, false, new UpgradeDownloadListener() {
            @Override public void onStart(long downloadId) { }
            @Override public void onProgress(long p, long max) { }
            @Override public void onComplete(String savePath, long downloadId) { saved.set(savePath); done.countDown(); }
            @Override public void onFail(DownloadException exception) { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(apk, Files.readAllBytes(new File(saved.get()).toPath()));
    }

    /** The manager binds the service the manifest declares. */
    private static void downloadsThroughTheBoundService(Application app) throws Exception {
        MultiDownloadService service = Robolectric.setupService(MultiDownloadService.class);
        // Registers the service's binder for its component, so the manager's bindService gets this
        // instance instead of no connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiDownloadService.class),
                service.onBind(new Intent(app, MultiDownloadService.class)));
        // 32 KiB of zeros, large enough to expect progress callbacks before completion.
        byte[] content = new byte[32 * 1024];
        // A thread-safe list, since download callbacks may arrive on threads other than the
        // test's.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.file("/data.bin", "application/octet-stream", content);
            File dir = new File(app.getCacheDir(), "downloads");
            MultiDownloadManager.getInstance(app).downloadUrl(server.url("/data.bin"), dir.getPath(), "data.bin", "test",
                    new DownloadCallback() {
                        @Override public void onLoadStart(DownloadInfo info) { events.add("start"); }
                        @Override public void onLoadProgress(DownloadInfo info) { events.add("progress"); }
                        @Override public void onLoadComplete(DownloadInfo info) { events.add("complete"); ended.countDown(); }
                        @Override public void onLoadFailure(Exception e) { events.add("failure"); ended.countDown(); }
                        @Override public void onLoadTimeOut(Exception e) { events.add("timeout"); ended.countDown(); }
                    });
            // Idling delivers the service connection and any callbacks posted to the main looper
            // before waiting on the latch.
            idle();
            assertTrue(ended.await(10, TimeUnit.SECONDS));
            // At least one progress event is required, and complete must be the last event, so a
            // failure or timeout after progress still fails.
            assertTrue(events.toString(), events.contains("progress") && events.get(events.size() - 1).equals("complete"));
            assertArrayEquals(content, Files.readAllBytes(new File(dir, "data.bin").toPath()));
        }
    }

    private static void qrCodesRoundTripAndRoute(Activity desk) throws Exception {
        String text = "imeituan://www.shop.example/deal?id=42";
        Bitmap bitmap = QrCodeEncoder.encodeQrBitmap(text, BarcodeFormat.QR_CODE, 300, 300);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Pixels with value 0 are fully transparent; turning them white gives the reader a light
        // background so the dark modules stand out.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // transparent background to white
        }
        // Decoding the encoded bitmap back to the same text proves the encoder output is a
        // readable QR code.
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());

        Bundle scan = new Bundle();
        scan.putString("result_url", "meituanpayment://cashier/launch?trade=1");
        // A payment scheme result should be routed to a launch with the buy action, read back
        // through nextLaunch.
        QrResultHandler.handleScanResult(scan, desk);
        Intent pay = nextLaunch(desk);
        assertEquals("com.meituan.android.intent.action.buy", pay.getAction());
    }

    private static void snackbarShowsInTheWindow(Activity desk) {
        CustomSnackbar bar = new CustomSnackbar(desk, "saved", -1);
        bar.show();
        idle();
        // The bar's view is expected to sit directly in the activity's content frame.
        assertSame(desk.findViewById(android.R.id.content), bar.getView().getParent());
        assertTrue(bar.isShown());
    }

    /** No PreloadInitializer is registered, so the service is absent and a task runs its stages itself. */
    private static void preloadRunsItsStagesWithoutAService() {
        List<Integer> stages = new CopyOnWriteArrayList<>();
        PreloadTask task = new PreloadTask(null) {
            @Override protected void executeTaskForStage(int stageIndex, ExecutionContext context) { stages.add(stageIndex); }
            @Override public int getTaskStageCount() { return 2; }
            @Override public String getTaskId() { return "base-job"; }
            @Override public boolean shouldRunOnMainThread() { return false; }
        };
        // Scheduled with no service registered, so the task is expected to stay pending rather
        // than run.
        PreloadManager.preloadTask(task, null);
        assertEquals(-1, PreloadManager.getServiceStatus());
        assertEquals(PreloadTask.LifecycleState.PENDING, task.getLifecycleState());
        // execute runs both stages on this thread before returning, so the list holds 0 then 1 at
        // once.
        task.execute(null);
        assertEquals(List.of(0, 1), stages);
        assertTrue(task.isFinished());
        // Makes no assertion: this only checks that scheduling with no service does not throw.
        PreloadManager.scheduleTask("CONTAINER_WARMUP", Collections.<String, Object>emptyMap(), new Trigger(), null);
    }

    /**
     * The launch went down the app's hook chain to the system's Instrumentation, which records it:
     * read it there, with the chain's end put in place for the read.
     */
    private static Intent nextLaunch(Activity activity) throws Exception {
        // recorded puts the end of the hook chain in place while the shadow's record of started
        // activities is read.
        return CommonAppStart.recorded(() -> shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Runs every task already posted to the main looper; used after actions whose results are
     * posted rather than returned.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
