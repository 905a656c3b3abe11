package com.meituan.android.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.JsHandler;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.config.horn.MRNWhiteScreenHornConfig;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.debug.BundleDebugServerHostManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.interfaces.preload.IMRNPreLoadCallback;
import com.meituan.android.mrn.interfaces.preload.IMRNPreloader;
import com.meituan.android.mrn.module.MRNUtilsModule;
import com.meituan.android.mrn.router.OpenPageOption;
import com.meituan.android.mrn.standin.BundleServer;
import com.meituan.android.mrn.update.MRNBundleConfigManager;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.mrn.whitescreen.WhiteScreenProbe;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The MRN container from the app's start: the desk opens, the user agrees, and what
 * MainApplication's MRN launch set up is all the checks get; bundles come from the local bundle server.
 * Its own sandbox (instrumentedPackages sets it apart), as the start runs once per process; the checks
 * therefore run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.mrn.standin")
public class MrnAppStartTest {
    private static final String PAGE = "imeituan://www.meituan.com/standardmrn?mrn_biz=demo&mrn_entry=main&mrn_component=Main";

    private static class Recorder implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }

    @Test
    public void jobsRunFromTheAppsStart() throws Exception {
        try (BundleServer server = new BundleServer()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();

            // The launch holds the app's provider; the engines get the container's modules and
            // the packages the registry's package builders name.
            assertEquals("catx", AppProvider.instance().getAppName());
            List<String> packages = new ArrayList<>();
            for (ReactPackage reactPackage : MRNInstanceManager.getContainerPackages()) {
                packages.add(reactPackage.getClass().getSimpleName());
            }
            assertTrue(packages.toString(), packages.containsAll(java.util.Arrays.asList(
                    "MRNOpenModulePackage", "RaTeXPackage", "BusReactPackage")));

            // The check-update call to the local server lists the bundle; it is downloaded,
            // unzipped and recorded, and the cached list filters by tag.
            server.publish("rn_demo_main", "1.0.0", bundle("rn_demo_main", "1.0.0"), "home");
            BundleDebugServerHostManager.INSTANCE.setDefaultDebugHost(server.host());
            MRNBundleEnvironment.setCheckUpdateEnv(app, MRNBundleEnvironment.MRN_LOCAL_SERVER_ENVIRONMENT);
            List<MRNBundle> installed = MRNUpdater.getShareInstance().updateBundlesSync(Collections.singletonList("rn_demo_main"));
            assertEquals("1.0.0", installed.get(0).version);
            assertTrue(MRNBundleManager.sharedInstance().getBundle("rn_demo_main").isInstalled());
            List<ResponseBundle> home = MRNBundleConfigManager.getBundleListByTag("home");
            assertEquals("rn_demo_main", home.get(0).name);
            assertTrue(MRNBundleConfigManager.getBundleListByTag("other").isEmpty());

            // The router hook sends the page URI to the standard container, which loads the
            // installed bundle and applies the URL's container config; a missing bundle shows the error.
            // A resumed page's FPS monitor asks for every frame: a paused Choreographer hands them out
            // only as the test moves the clock.
            ShadowChoreographer.setPaused(true);
            MRNStandardActivity page = (MRNStandardActivity) open(PAGE + "&city=Beijing&mrn_gray=true&mrn_orientation=landscape");
            assertNull(page.getMRNDelegate().getErrorType());
            assertEquals("1.0.0", page.getMRNDelegate().getBundle().version);
            assertTrue(page.getMRNDelegate().isPageGray());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
            MRNStandardActivity missing = (MRNStandardActivity) open("imeituan://www.meituan.com/standardmrn?mrn_biz=demo&mrn_entry=none&mrn_component=Main");
            assertEquals(MRNErrorType.BUNDLE_NOT_FOUND, missing.getMRNDelegate().getErrorType());

            // The registry's preloader answers success for the installed bundle and -1 for a
            // missing one; its "mrn" pre-download fetches a bundle not yet installed.
            CompletableFuture<Integer> ok = new CompletableFuture<>();
            CompletableFuture<Integer> none = new CompletableFuture<>();
            IMRNPreloader preloader = ServiceLoader.loadServices(IMRNPreloader.class, "mrn_preload").get(0);
            preloader.preLoadJsBundle(app, "rn_demo_main", null, preload(ok));
            preloader.preLoadJsBundle(app, "rn_demo_none", null, preload(none));
            assertEquals(0, (int) ok.get(10, TimeUnit.SECONDS));
            assertEquals(-1, (int) none.get(10, TimeUnit.SECONDS));
            server.publish("rn_demo_second", "2.0.0", bundle("rn_demo_second", "2.0.0"), null);
            ServiceLoader.loadServices(IPreDownload.class, "mrn").get(0).preDownload("u", "s", new ArrayList<>(Collections.singletonList("rn_demo_second")), null);
            MRNBundle second = null;
            for (int i = 0; i < 100 && (second == null || !second.isInstalled()); i++) {
                Thread.sleep(100);
                second = MRNBundleManager.sharedInstance().getBundle("rn_demo_second");
            }
            assertEquals("2.0.0", second.version);

            // The page's root view starts with the init props its bundle's init_properties file
            // makes from the page URL's params.
            assertEquals("Beijing", page.getReactRootView().getAppProperties().getString("cityName"));

            // The page's engine holds the container's storage module; it writes to the
            // mrn_default channel and reads it back.
            ReactContext context = page.getMRNInstance().getReactInstanceManager().getCurrentReactContext();
            MRNUtilsModule utils = (MRNUtilsModule) context.getCatalystInstance().getNativeModule("MRNUtils");
            Recorder stored = new Recorder();
            utils.setStorage("city", "Shanghai", new PromiseImpl(stored, new Recorder()));
            Recorder read = new Recorder();
            utils.getStorage("city", new PromiseImpl(read, new Recorder()));
            assertEquals("Shanghai", read.calls.get(0)[0]);
            assertEquals("Shanghai", MRNCIPStorageCenter.getString(app, "city", null));

            // A web page on the MRN page opens a page for its result ("MRN.openPage"); the result
            // the started page hands back to the MRN page answers the call.
            List<JSONObject> opened = knb("MRN.openPage", page, "{\"url\":\"imeituan://www.meituan.com/other\"}");
            assertTrue(opened.toString(), opened.isEmpty());
            shadowOf(page).callOnActivityResult(OpenPageOption.DEFAULT_REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("resultData", "{\"ok\":1}"));
            assertEquals(1, opened.size());
            assertEquals("{\"ok\":1}", opened.get(0).getString("resultData"));

            // Once the detection delay has passed, the page's white-screen check reports its
            // single-colour root view (the stand-in draws nothing); the FPS monitor the resumed page
            // started has counted the Choreographer's frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MRNWhiteScreenHornConfig.getDetectionTimeout()));
            Map<String, Object> white = WhiteScreenProbe.reported(page.getMRNDelegate().getWhiteScreenChecker());
            assertEquals(1, white.get("isWhiteScreen"));
            assertEquals(1, white.get("hasFirstRender"));
            assertEquals("rn_demo_main", white.get("bundle_name"));
            double fps = page.getMRNDelegate().getFpsMonitor().getUIFPS();
            assertTrue(String.valueOf(fps), fps > 0);

            // A web page calls the container's modules with JSON arguments ("MRN.callNativeModules").
            List<JSONObject> called = knb("MRN.callNativeModules", page,
                    "{\"module\":\"MRNUtils\",\"method\":\"getStorage\",\"params\":[\"city\"]}");
            assertEquals("Shanghai", called.get(0).get("data"));
        }
    }

    /** Calls a KNB bridge method as a web page on the activity does; answers what it called back. */
    private static List<JSONObject> knb(String method, Activity activity, String args) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        JsHandler handler = JsHandlerFactory.createJsHandler(method);
        JsBean bean = new JsBean();
        bean.argsJson = new JSONObject(args);
        handler.init(webHost(activity), bean, answers::add, JsHandler.Source.WEB);
        handler.doExec();
        return answers;
    }

    /** The web page's host, on the MRN page's activity. */
    private static com.dianping.titans.js.JsHost webHost(Activity activity) {
        return new com.dianping.titans.js.JsHost() {
            public Activity getActivity() { return activity; }
            public android.content.Context getContext() { return activity; }
            public void loadJs(String js) { }
            public void publish(String event) { }
            public org.json.JSONObject getResult() { return null; }
            public void getCapture(String query, com.dianping.titans.js.jshandler.CaptureJsHandler.BitmapCallbackListener listener) { }
        };
    }

    private static IMRNPreLoadCallback preload(CompletableFuture<Integer> result) {
        return new IMRNPreLoadCallback() {
            @Override
            public void onPreLoadSuccess() {
                result.complete(0);
            }

            @Override
            public void onPreLoadError(int code, String message, Throwable error) {
                result.complete(code);
            }
        };
    }

    /** A bundle zip: its meta.json, the JS (which the stand-in engine does not run) and its init props. */
    private static byte[] bundle(String name, String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String[][] files = {
                    {"meta.json", "{\"name\":\"" + name + "\",\"version\":\"" + version + "\",\"biz\":\"demo\",\"entry\":\"main\"}"},
                    {"index.js", "var page = 1;"},
                    {"init_properties_Main.json", "{\"initProps\":{\"cityName\":\"${URL=>city}\"}}"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** Opens a URI as Android does: the process's Instrumentation (with the app's router hooks) picks the class. */
    public static Activity open(String uri) throws ReflectiveOperationException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + uri, info);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Class<? extends Activity> type = ActivityThread.currentActivityThread().getInstrumentation()
                .newActivity(MrnAppStartTest.class.getClassLoader(), intent.getComponent().getClassName(), intent).getClass();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
