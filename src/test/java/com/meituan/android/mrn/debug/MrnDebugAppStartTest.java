package com.meituan.android.mrn.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.FpsView;
import com.facebook.react.devsupport.MRNDevSupportManagerImpl;
import com.facebook.react.devsupport.MRNRedBoxDialog;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.views.text.ReactFontManager;
import com.sun.net.httpserver.HttpServer;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.debug.automar.MRNAutomatorActivity;
import com.meituan.android.mrn.debug.module.AppProviderModule;
import com.meituan.android.mrn.debug.module.CIPSModule;
import com.meituan.android.mrn.debug.module.DeveloperSettingsModule;
import com.meituan.android.mrn.debug.module.LogCollectionModule;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.debug.module.MRNObtainOptimizerNodeModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.standin.BundleServer;
import com.meituan.android.mrn.standin.SymbolicateServer;
import com.meituan.android.common.ServerSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The debug tools from the app's start: the desk opens, the user agrees, the debug panel bundle
 * comes from the local bundle server, and MRNDevLoadActivity, opened by its intent, runs the panel
 * page whose engine holds the modules that the "mrn-debug" entry's registered package gives.
 * Its own sandbox (instrumentedPackages sets it apart), as the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.mrn.debug.sandbox")
public class MrnDebugAppStartTest {
    private static final String PANEL = "rn_mrn_mrn-debug";

    @Test
    public void debugPanelJobsRunFromTheAppsStart() throws Exception {
        try (BundleServer server = new BundleServer()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();

            server.publish(PANEL, "1.0.0", bundle(PANEL, "1.0.0"), null);
            BundleDebugServerHostManager.INSTANCE.setDefaultDebugHost(server.host());
            MRNBundleEnvironment.setCheckUpdateEnv(app, MRNBundleEnvironment.MRN_LOCAL_SERVER_ENVIRONMENT);
            MRNUpdater.getShareInstance().updateBundlesSync(Collections.singletonList(PANEL));

            MRNDevLoadActivity panel = Robolectric.buildActivity(MRNDevLoadActivity.class,
                    new Intent(app, MRNDevLoadActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("mrndebug_load", panel.getIntent().getData().getQueryParameter("mrn_component"));
            CatalystInstance modules = panel.getMRNInstance().getReactInstanceManager().getCurrentReactContext().getCatalystInstance();

            // The panel's node dump holds the panel's React root view, which no JS fills with
            // children here.
            ReadableMap nodes = (ReadableMap) call(p -> ((MRNObtainOptimizerNodeModule) modules.getNativeModule(MRNObtainOptimizerNodeModule.MODULE_NAME)).obtainOptimizerNode(p));
            assertTrue(nodes.hasKey(String.valueOf(panel.getReactRootView().getId())));

            // The panel's app provider module answers with the app's provider values.
            ReadableMap info = (ReadableMap) call(p -> ((AppProviderModule) modules.getNativeModule(AppProviderModule.MODULE_NAME)).getAppInfo(p));
            assertEquals("catx", info.getString("appName"));
            assertEquals("Android", info.getString("platform"));

            // A bundle the server lists is installed, locked, given a debug host and deleted.
            MRNBundleManagerModule bundles = (MRNBundleManagerModule) modules.getNativeModule(MRNBundleManagerModule.MODULE_NAME);
            byte[] zip = bundle("rn_demo_tool", "3.0.0");
            server.publish("rn_demo_tool", "3.0.0", zip, null);
            JavaOnlyMap release = JavaOnlyMap.of("bundleName", "rn_demo_tool", "version", "3.0.0",
                    "dioUrl", server.baseUrl() + "bundles/rn_demo_tool_3.0.0.zip", "dioMD5", "", "dioZipMD5", md5(zip));
            ReadableMap installed = (ReadableMap) call(p -> bundles.installBundle(release, p));
            assertEquals("3.0.0", installed.getString("version"));
            assertTrue(MRNBundleManager.sharedInstance().getBundle("rn_demo_tool", "3.0.0").isInstalled());
            // Locking needs the DebugKit switch, which the panel sets in MRN's storage.
            CIPSModule storage = (CIPSModule) modules.getNativeModule(CIPSModule.MODULE_NAME);
            call(p -> storage.setBoolean(MRNCIPStorageCenter.KEY_DEBUG_KIT, true, p));
            call(p -> bundles.lockSpecifiedBundle("rn_demo_tool", "3.0.0", true, p));
            assertTrue(((ReadableMap) call(p -> bundles.getBundle("rn_demo_tool", "3.0.0", p))).getBoolean("isLocked"));
            call(p -> bundles.setBundleServerHostInfo("rn_demo_tool", JavaOnlyMap.of("enabled", true, "serverHost", "127.0.0.1:8081"), p));
            assertEquals("127.0.0.1:8081", BundleDebugServerHostManager.INSTANCE.getBundleServerHostInfo("rn_demo_tool").serverHost);
            call(p -> bundles.deleteBundle("rn_demo_tool", "3.0.0", p));
            assertNull(call(p -> bundles.getBundle("rn_demo_tool", "3.0.0", p)));

            // The panel switches the check-update environment through its storage module
            // under the updater's key; a forced update then fetches the panel's new release.
            MRNUpdaterModule updater = (MRNUpdaterModule) modules.getNativeModule(MRNUpdaterModule.MODULE_NAME);
            String key = (String) updater.getConstants().get("STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT");
            call(p -> storage.setString(key, MRNBundleEnvironment.MRN_TEST_ENVIRONMENT, p));
            assertEquals(MRNBundleEnvironment.TEST_CHECK_UPDATE_BASE_URL, call(updater::getCheckUpdateHost));
            call(p -> storage.setString(key, MRNBundleEnvironment.MRN_LOCAL_SERVER_ENVIRONMENT, p));
            assertEquals(server.baseUrl(), call(updater::getCheckUpdateHost));
            server.publish(PANEL, "1.0.1", bundle(PANEL, "1.0.1"), null);
            assertEquals(true, call(updater::checkUpdateAll));
            MRNBundle latest = null;
            for (int i = 0; i < 100 && (latest == null || !"1.0.1".equals(latest.version)); i++) {
                Thread.sleep(100);
                latest = MRNBundleManager.sharedInstance().getBundle(PANEL);
            }
            assertEquals("1.0.1", latest.version);

            // The panel's log collection writes the native, JS and device logs and zips them.
            LogCollectionModule logs = (LogCollectionModule) modules.getNativeModule(LogCollectionModule.MODULE_NAME);
            JavaOnlyMap collectors = JavaOnlyMap.of("native", new JavaOnlyMap(), "js", new JavaOnlyMap(), "runtime-env", new JavaOnlyMap());
            assertEquals(true, call(p -> logs.start(collectors, p)));
            Thread.sleep(500);
            List<String> entries = new ArrayList<>();
            try (ZipFile logZip = new ZipFile((String) call(logs::stop))) {
                logZip.stream().forEach(entry -> entries.add(new File(entry.getName()).getName()));
            }
            assertTrue(entries.toString(), entries.containsAll(Arrays.asList("native.log", "js.log", "runtime-env.log")));

            // The automator page, opened with its server's address, connects and answers the
            // server's request through the services the registry names.
            try (AutomatorServer automator = new AutomatorServer(
                    "{\"id\":\"7\",\"method\":\"MRNNative.getBundleInfo\",\"params\":{\"bundleName\":\"" + PANEL + "\"}}")) {
                Robolectric.buildActivity(MRNAutomatorActivity.class, new Intent(app, MRNAutomatorActivity.class).setData(Uri.parse(
                        "mrn_internal://mrn/mrn?mrn_biz=mrn&mrn_entry=mrn-debug&mrn_component=mrndebug_load&mrn_automatorServer="
                                + Uri.encode(automator.url())))).setup();
                JSONObject reply = new JSONObject(automator.reply.get(20, TimeUnit.SECONDS));
                assertEquals("7", reply.getString("id"));
                org.json.JSONArray listed = reply.getJSONObject("result").getJSONArray("bundles");
                List<String> versions = new ArrayList<>();
                for (int i = 0; i < listed.length(); i++) {
                    assertEquals(PANEL, listed.getJSONObject(i).getString("name"));
                    versions.add(listed.getJSONObject(i).getString("version"));
                }
                assertTrue(versions.toString(), versions.contains("1.0.1"));
            }

            // With the DebugKit switch on (set above), a page of a bundle whose debug host the
            // panel set loads from the dev server: the container hands the host to the dev support
            // manager that the debug init named, which fetches index.config and registers its font.
            try (DevServer dev = new DevServer()) {
                byte[] pageZip = bundle("rn_demo_page", "1.0.0");
                server.publish("rn_demo_page", "1.0.0", pageZip, null);
                call(p -> bundles.installBundle(JavaOnlyMap.of("bundleName", "rn_demo_page", "version", "1.0.0",
                        "dioUrl", server.baseUrl() + "bundles/rn_demo_page_1.0.0.zip", "dioMD5", "", "dioZipMD5", md5(pageZip)), p));
                call(p -> bundles.setBundleServerHostInfo("rn_demo_page", JavaOnlyMap.of("enabled", true, "serverHost", dev.host()), p));
                ActivityController<MRNDevLoadActivity> page = Robolectric.buildActivity(MRNDevLoadActivity.class,
                        new Intent(app, MRNDevLoadActivity.class).setData(Uri.parse(
                                "mrn_internal://mrn/mrn?mrn_biz=demo&mrn_entry=page&mrn_component=demo"))).setup();
                MRNInstance engine = page.get().getMRNInstance();
                MRNDevSupportManagerImpl devSupport = (MRNDevSupportManagerImpl) engine.getReactInstanceManager().getDevSupportManager();
                for (int i = 0; i < 100 && devSupport.getLastBundleURL() == null; i++) {
                    Thread.sleep(50);
                }
                assertTrue(dev.paths.toString(), dev.paths.containsAll(Arrays.asList("/index.config", "/fonts/Demo.ttf")));
                assertTrue(ReactFontManager.getInstance().hasTypeface("DemoFont"));
                assertEquals("http://" + dev.host() + "/index.bundle?platform=android&dev=true&minify=false", devSupport.getLastBundleURL());

                // The floating debug button sits on the page's root view; the panel's
                // developer settings turn the FPS overlay on and off over the page's content.
                ViewGroup root = page.get().getRootView();
                assertEquals("MRN", ((Button) root.getTag(com.meituan.android.mrn.R.id.mrn_dev_kit_tag_id)).getText().toString());
                DeveloperSettingsModule settings = (DeveloperSettingsModule) modules.getNativeModule(DeveloperSettingsModule.MODULE_NAME);
                ViewGroup content = page.get().findViewById(android.R.id.content);
                // The overlay's frame callback posts itself each frame; unpaused, Robolectric runs
                // each frame at once and idling never ends, so frames here follow the clock.
                ShadowChoreographer.setPaused(true);
                call(p -> settings.setFpsDebugEnabled(engine.getId(), true, p));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                FpsView fps = (FpsView) content.getTag(com.meituan.android.mrn.R.id.fps_view);
                assertEquals(content, fps.getParent());
                call(p -> settings.setFpsDebugEnabled(engine.getId(), false, p));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                assertNull(content.getTag(com.meituan.android.mrn.R.id.fps_view));
                assertNull(fps.getParent());

                // A reload from a dev server that is gone shows the red box with the error.
                dev.close();
                call(p -> settings.reloadJS(engine.getId(), p));
                android.app.Dialog redBox = null;
                for (int i = 0; i < 100 && !((redBox = ShadowDialog.getLatestDialog()) instanceof MRNRedBoxDialog); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    Thread.sleep(50);
                }
                assertTrue(redBox instanceof MRNRedBoxDialog && redBox.isShowing());
                // The red box lists the error's title, then its frames (the failed connection's).
                ViewGroup box = (ViewGroup) ((ViewGroup) redBox.findViewById(android.R.id.content)).getChildAt(0);
                android.widget.ListAdapter stack = ((android.widget.ListView) box.getChildAt(0)).getAdapter();
                assertTrue(String.valueOf(stack.getItem(0)), String.valueOf(stack.getItem(0)).contains(dev.host().split(":")[1]));
                assertTrue(stack.getCount() > 1);
                assertTrue(((StackFrame) stack.getItem(1)).getMethod().contains("."));

                // The red box's "solution" maps a JS error's bundle frames through the local
                // symbolicate stand-in (the engine stand-in raises no JS errors: its stack is set here).
                try (SymbolicateServer symbolicate = new SymbolicateServer()) {
                    symbolicate.addSourceMap("app/index.js", "{\"version\":3,\"sources\":[\"src/App.js\"],\"names\":[\"render\"],\"mappings\":\"AAAA;;IAEIA\"}");
                    System.setProperty(ServerSetting.PROPERTY, symbolicate.url(""));
                    ((MRNRedBoxDialog) redBox).setExceptionDetails("TypeError", StackTraceHelper.convertJsStackTrace(new JSONArray(
                            "[{\"file\":\"/data/bundles/app/index.js\",\"methodName\":\"t\",\"lineNumber\":3,\"column\":10}]")));
                    redBox.findViewById(com.meituan.android.mrn.debug.R.id.rn_redbox_solution_button).performClick();
                    for (int i = 0; i < 100 && "/data/bundles/app/index.js".equals(((StackFrame) ((android.widget.ListView) box.getChildAt(0)).getAdapter().getItem(1)).getFile()); i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                        Thread.sleep(50);
                    }
                    StackFrame mapped = (StackFrame) ((android.widget.ListView) box.getChildAt(0)).getAdapter().getItem(1);
                    assertEquals("src/App.js:3:4 render", mapped.getFile() + ":" + mapped.getLine() + ":" + mapped.getColumn() + " " + mapped.getMethod());
                } finally {
                    System.clearProperty(ServerSetting.PROPERTY);
                }

                page.pause().stop().destroy();
                assertNull(root.getTag(com.meituan.android.mrn.R.id.mrn_dev_kit_tag_id));
            }

            // Engine inspection: destroying every pooled engine answers the panel.
            MRNEngineModule engines = (MRNEngineModule) modules.getNativeModule(MRNEngineModule.MODULE_NAME);
            assertEquals(true, call(engines::destroyAllInstance));
        }
    }

    /** A local dev server: index.config names one font file, which it serves too. */
    private static final class DevServer implements AutoCloseable {
        final List<String> paths = new java.util.concurrent.CopyOnWriteArrayList<>();
        private final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

        DevServer() throws IOException {
            http.createContext("/", exchange -> {
                paths.add(exchange.getRequestURI().getPath());
                byte[] body = exchange.getRequestURI().getPath().endsWith(".ttf")
                        ? new byte[] {0, 1, 0, 0}
                        : "{\"data\":{\"mrnConf\":{\"fonts\":{\"DemoFont\":\"./fonts/Demo.ttf\"}}}}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            http.start();
        }

        String host() {
            return "127.0.0.1:" + http.getAddress().getPort();
        }

        @Override
        public void close() {
            http.stop(0);
        }
    }

    private interface Call {
        void run(Promise promise) throws Exception;
    }

    /** Calls a module method as JS does and waits for its promise; a rejection fails the test. */
    private static Object call(Call call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.run(new PromiseImpl(args -> result.complete(args.length == 0 ? null : args[0]),
                args -> result.completeExceptionally(new AssertionError(Arrays.toString(args)))));
        for (int i = 0; i < 100 && !result.isDone(); i++) {
            // Bounded: the FPS overlay keeps posting frame callbacks while it shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A bundle zip: its meta.json and the JS (which the stand-in engine does not run). */
    private static byte[] bundle(String name, String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String[][] files = {
                    {"meta.json", "{\"name\":\"" + name + "\",\"version\":\"" + version + "\",\"biz\":\"mrn\",\"entry\":\"mrn-debug\",\"bundleType\":1}"},
                    {"index.js", "AppRegistry.registerComponent('mrndebug_load', () => Load);"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
