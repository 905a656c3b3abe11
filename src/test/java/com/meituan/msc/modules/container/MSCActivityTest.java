/*
 * Runs the container activity against a local delivery server that answers meta info, a prefetch
 * address, packages and the remote config, after setUp has run the app's start. Tests open an
 * activity through open, which idles the main looper until the page loads or an error is recorded,
 * then inspect the container, renderer, runtime, stores and caches. waitUntil polls any condition
 * the same way and fails the test if it never holds. Two volatile fields let a test change the
 * meta info the server returns partway through. MSI calls are built as JSON request strings by
 * call, and their JSON replies parsed.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.msc.common.utils.BasePackageCacheManager;
import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.met.mercury.standin.DeliveryServer;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.meituan.msc.common.lib.preload.IMSCPreloadBiz;
import com.meituan.msc.common.lib.preload.PreloadBizCallback;
import com.meituan.msc.lib.ResourceIds;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msc.modules.msi.MsiModule;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.IMsiLocation;
import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msc.modules.page.MscPage;
import com.meituan.msi.bean.StringRequestData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msc.modules.manager.UsedVersionManager;
import com.meituan.msc.modules.service.codecache.CodeCacheManager;
import com.meituan.msc.modules.update.UpdateManager;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.metainfo.AppOfflineObserver;
import com.meituan.msc.modules.update.pkg.PkgStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An intent for MSCActivity with appId and targetPath runs the launch task graph (meta info,
 * base and business packages from the local delivery stand-in) and the page shows in the WebView
 * renderer; an app the server does not know fails in a task and shows the load-failed view.
 * A launch records the used version and checks for an update in the background, which
 * stores the newer package; check-update with pre-download stores it with its code cache.
 * The preload service preloads a business app's packages, which a later open then uses.
 * The container's Horn fetch turns the package cache on; base and main package files then come from memory.
 * The page's getBackgroundFetchData gives the data the launch prefetched from the meta info's address,
 * with the location the host's loader reports put into it.
 * The opened runtime's MSI gateway runs the container APIs.
 * A login change, and the app going offline in the meta info, destroy the runtime with the reason.
 * The container is paused while its activity is, and transparent in a transparent activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.msc")
public class MSCActivityTest {

    /**
     * A new server per test, so downloads and published packages start fresh; its base url goes
     * into the server property.
     */
    private DeliveryServer server;
    /**
     * The version the meta info route reports; a test raises it to make a newer package visible.
     * Volatile because the route reads it on the thread that serves the request.
     */
    private volatile String metaVersion = "1.0.2";
    /**
     * Sent as the 'offline' field of every known app's meta info; setting it true makes the next
     * meta info check see the app as offline.
     */
    private volatile boolean offline;

    @Before
    public void setUp() throws Exception {
        server = new DeliveryServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        server.route("/msc/metainfo", (path, query) -> {
            String appId = query.get("appId");
            // Any app id but 'unknown' gets one entry with the current version, offline flag,
            // entry path and a prefetch address on this server; the 'located' app's address also
            // carries latitude and selected-city placeholders that the launch must fill in.
            // 'unknown' gets an empty list, so its launch fails.
            String body = !"unknown".equals(appId)
                    ? "{\"mscApps\":[{\"appId\":\"" + appId + "\",\"version\":\"" + metaVersion + "\",\"offline\":" + offline + ",\"publishId\":\"p1\",\"entryPath\":\"pages/index/index\","
                    + "\"prefetchConfig\":{\"url\":\"" + server.url("/msc/prefetch") + "?app=" + appId
                    + ("located".equals(appId) ? "&lat=${location.latitude}&city=${selected_city.latitude}" : "") + "\",\"location\":{\"sceneToken\":\"prefetch\"}}}]}"
                    : "{\"mscApps\":[]}";
            return new LocalHttpServer.Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        // The page data the apps' meta info names for prefetch: it echoes the app.
        server.route("/msc/prefetch", (path, query) -> new LocalHttpServer.Response(200, "application/json",
                ("{\"item\":\"" + query.get("app") + "\"}").getBytes(StandardCharsets.UTF_8)));
        // The base package, whose pageframe.js the cache test later expects to read from memory.
        server.publish("mscsdk", "mscsdk_base", "3.1.0", "base.dio", zip("service.js", "var base = 1;", "pageframe.js", "frame();"));
        // Each app's main package is a .dio zip; only demo and frame carry page-frame.html, and
        // 'cache' also carries app-page.js. 'late' is not published here, only later in its own
        // test.
        server.publish("msc", "demo", "1.0.2", "main.dio", zip("app-service.js", "var app = 1;", "page-frame.html", "<html>frame</html>"));
        server.publish("msc", "frame", "1.0.2", "main.dio", zip("app-service.js", "var frame = 1;", "page-frame.html", "<html>frame</html>"));
        server.publish("msc", "shop", "1.0.2", "main.dio", zip("app-service.js", "var shop = 1;"));
        server.publish("msc", "located", "1.0.2", "main.dio", zip("app-service.js", "var located = 1;"));
        server.publish("msc", "cache", "1.0.2", "main.dio", zip("app-service.js", "var cache = 1;", "app-page.js", "page();"));
        // The remote config the container registers with Horn: it turns the native package cache on.
        server.route("/horn/v1/config/" + MSCHornPreloadConfig.HORN_KEY, (path, query) -> new LocalHttpServer.Response(200,
                "application/json", "{\"packageCacheForceEnabled\":true}".getBytes(StandardCharsets.UTF_8)));
        // The app's start: the desk, the user's consent, and the launch tasks (the package loader's among them).
        CommonAppStart.start();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the property before closing so no later code reaches a closed server.
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /** A .dio package: a zip of the given names and texts. */
    static byte[] zip(String... namesAndTexts) throws Exception {
        // Arguments come in name, text pairs, so the count must be even; each pair becomes one
        // UTF-8 entry.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * Sets up the activity, then gives the background launch up to 10 seconds (200 rounds of 50
     * ms), idling the main looper each round so posted callbacks run; it returns whether or not
     * the page loaded, and each caller asserts what it expects.
     */
    private static MSCActivity open(String appId, String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", appId).putExtra("targetPath", path);
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !activity.getPageContainer().isPageLoaded()
                && activity.getPageContainer().getLoadError() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void opensThePageInTheWebViewRenderer() throws Exception {
        // The 'frame' app carries page-frame.html, which the WebView renderer loads.
        MSCActivity activity = open("frame", "pages/detail/detail?id=7");
        PageContainer container = activity.getPageContainer();
        assertNull(container.getLoadError());
        assertTrue(container.isPageLoaded());
        assertTrue(DisplayUtil2.isWebRenderer((MscPage) container.getPage()));
        String url = container.getRenderer().getLoadedUrl();
        assertNotNull(url);
        // The loaded url is the stored archive's page-frame.html with the target path and its
        // query as the fragment.
        assertTrue(url, url.endsWith("main.dio/page-frame.html#pages/detail/detail?id=7"));
        WebView webView = container.getRenderer().getWebViewHolder().getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The WebView reads the page frame from inside the .dio archive the loader stored.
        WebResourceResponse frame = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        assertEquals("<html>frame</html>", new String(frame.getData().readAllBytes(), StandardCharsets.UTF_8));
        // At least one package came from the server rather than from a store.
        assertTrue(server.downloads.get() >= 1);
    }

    @Test
    public void thePageGetsThePageDataTheMetaInfoNames() throws Exception {
        MSCActivity activity = open("demo", "pages/detail/detail?id=7");
        JsonObject fetched = backgroundFetchData(activity);
        // The prefetched body comes back as a string under fetchedData, next to the address that
        // was requested.
        assertEquals("{\"item\":\"demo\"}", fetched.get("fetchedData").getAsString());
        assertEquals(server.url("/msc/prefetch") + "?app=demo", fetched.get("url").getAsString());
    }

    @Test
    public void thePrefetchAddressGetsTheLocationTheHostsLoaderReports() throws Exception {
        // A location permission, and the host's location loader that reports a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The provider hands back a loader that reports success at once with latitude 30.25; the
        // finally block resets it so later tests see no host loader.
        MSCEnvHelper.setILocationLoaderProvider((activity, config) -> new IMsiLocationLoader() {
            @Override
            public void startLocation(IMsiLocation callback, String type) {
                MsiLocation location = new MsiLocation();
                location.latitude = 30.25;
                callback.onLocation(IMsiLocationLoader.STATUS_SUCCESS, location, null);
            }

            @Override
            public void stopLocation() {
            }
        });
        try {
            JsonObject fetched = backgroundFetchData(open("located", "pages/index/index"));
            // lat is filled from the loader's fix; city is empty because no city has been
            // selected.
            assertEquals(server.url("/msc/prefetch") + "?app=located&lat=30.25&city=", fetched.get("url").getAsString());
        } finally {
            MSCEnvHelper.setILocationLoaderProvider(null);
        }
    }

    @Test
    public void withoutAHostLocationLoaderOrCityThePrefetchStillRuns() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        JsonObject fetched = backgroundFetchData(open("located", "pages/index/index"));
        // With no host loader both placeholders become empty strings, and the request still
        // returns 200.
        assertEquals(server.url("/msc/prefetch") + "?app=located&lat=&city=", fetched.get("url").getAsString());
    }

    /** What the page calls for the data the launch prefetched from the meta info's address. */
    private static JsonObject backgroundFetchData(MSCActivity activity) throws Exception {
        // The page id scopes the call to the open page.
        MsiModule msi = activity.getPageContainer().getRuntime().getModule(MsiModule.class);
        int pageId = activity.getPageContainer().getPageIndex();
        // The prefetch may still be running at first, so the call is repeated until it reports
        // 200, then made once more to read the body.
        waitUntil(() -> call(msi, "getBackgroundFetchData", "{}", pageId).get("statusCode").getAsInt() == 200);
        return call(msi, "getBackgroundFetchData", "{}", pageId).getAsJsonObject("responseBody");
    }

    @Test
    public void launchKeepsThePackageFilesInMemory() throws Exception {
        // The container's start registers the preload config with Horn, whose fetch turns the cache on.
        open("demo", "pages/index/index");
        // Waits for the remote config fetch set off by the first open; the 'cache' app is opened
        // only after the cache is on.
        waitUntil(MSCHornPreloadConfig::isPackageCacheForceEnabled);
        MSCActivity activity = open("cache", "pages/index/index");
        MSCEngine runtime = activity.getPageContainer().getRuntime();
        // The base cache is keyed by the base package's stored path plus the file name.
        String frame = runtime.getAppModule().getBasePackage().getLocalPath() + "/pageframe.js";
        waitUntil(() -> BasePackageCacheManager.getInstance().getFile(frame) != null);
        assertEquals("frame();", new String(BasePackageCacheManager.getInstance().getFile(frame), StandardCharsets.UTF_8));
        // The main package's page script, which the WebView then reads from memory.
        String url = activity.getPageContainer().getRenderer().getLoadedUrl();
        // Swaps page-frame.html in the loaded url for app-page.js, giving the page script's
        // address in the same archive.
        String page = url.substring(0, url.indexOf("page-frame.html")) + "app-page.js";
        // The runtime's WebView cache is keyed by the url's path only.
        waitUntil(() -> runtime.getWebViewCacheManager().getCachedFile(android.net.Uri.parse(page).getPath()) != null);
        WebView webView = activity.getPageContainer().getRenderer().getWebViewHolder().getWebView();
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, page);
        assertEquals("page();", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 10 seconds; if the condition still fails, the last assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void launchRecordsTheVersionAndUpdatesStoreTheNewPackage() throws Exception {
        PageContainer container = open("demo", "pages/index/index").getPageContainer();
        assertTrue(container.isReady());
        // The used version is recorded in the background, so it is polled.
        waitUntil(() -> UsedVersionManager.getInstance().getUsedVersions("demo").contains("1.0.2"));
        // The launch's own background check found no newer version.
        waitUntil(() -> !UpdateManager.getInstance().isUpdating("demo"));
        // The store has no main package for demo because the server still reports 1.0.2, the
        // version already running.
        assertNull(PkgStore.get("demo", PackageInfoWrapper.PACKAGE_TYPE_MAIN));

        // Raises the reported version and publishes the matching package, then asks for a
        // background check on the open runtime.
        metaVersion = "1.0.3";
        server.publish("msc", "demo", "1.0.3", "main.dio", zip("app-service.js", "var app = 2;"));
        UpdateManager.getInstance().checkUpdateInBackground(container.getRuntime());
        waitUntil(() -> PkgStore.get("demo", PackageInfoWrapper.PACKAGE_TYPE_MAIN) != null
                && "1.0.3".equals(PkgStore.get("demo", PackageInfoWrapper.PACKAGE_TYPE_MAIN).getVersion()));

        // Emptying the store makes the offline observer's check fetch 1.0.3 again; this path also
        // builds the code cache for that version.
        PkgStore.remove("demo");
        AppOfflineObserver.getInstance().checkUpdate(new CheckUpdateParams("demo", PackageInfoWrapper.PACKAGE_TYPE_MAIN, false), null);
        waitUntil(() -> CodeCacheManager.getInstance().hasCodeCache("demo", "1.0.3"));
        assertEquals("1.0.3", PkgStore.get("demo", PackageInfoWrapper.PACKAGE_TYPE_MAIN).getVersion());
    }

    @Test
    public void preloadBizPreparesTheAppThatAnOpenThenUses() throws Exception {
        // The first implementation registered under the key 'mscPreloadBiz'.
        IMSCPreloadBiz preload = ServiceLoader.loadServices(IMSCPreloadBiz.class, "mscPreloadBiz").get(0);
        CompletableFuture<String> result = new CompletableFuture<>();
        // Counted before the preload, so the test can show the preload downloaded something and
        // the later open downloaded nothing.
        int before = server.downloads.get();
        preload.preloadBiz(RuntimeEnvironment.getApplication(), "shop", "homepage", new PreloadBizCallback() {
            @Override public void onSuccess() { result.complete("success"); }
            @Override public void onFail() { result.complete("fail"); }
            @Override public void onCancel() { result.complete("cancel"); }
        });
        waitUntil(result::isDone);
        assertEquals("success", result.get());
        int downloads = server.downloads.get();
        assertTrue(downloads > before);

        PageContainer container = open("shop", "pages/index/index").getPageContainer();
        assertTrue(container.isReady());
        // The open reuses the preloaded packages: the loader reports them cached and the download
        // count is unchanged.
        assertTrue(container.getRuntime().getModule(AppLoader.class).isCached());
        assertEquals(downloads, server.downloads.get());
    }

    private static JsonObject call(MsiModule msi, String name, String args, int pageId) {
        // Names starting with mt, is or setPage go to the 'msc' scope and others to 'default'; the
        // page id travels in uiArgs.
        String scope = name.startsWith("mt") || name.startsWith("is") || name.startsWith("setPage") ? "msc" : "default";
        String request = "{\"name\":\"" + name + "\",\"scope\":\"" + scope + "\",\"source\":\"msc\",\"callbackId\":\"1\",\"args\":" + args
                + ",\"uiArgs\":{\"pageId\":" + pageId + "}}";
        // invoke answers with a JSON string holding statusCode, statusMsg and responseBody.
        return JsonParser.parseString(msi.invoke(new StringRequestData.Builder().requestData(request).build())).getAsJsonObject();
    }

    @Test
    public void containerApisRunThroughTheRuntimesGateway() throws Exception {
        MSCActivity activity = open("demo", "pages/index/index");
        MsiModule msi = activity.getPageContainer().getRuntime().getModule(MsiModule.class);
        int pageId = activity.getPageContainer().getPageIndex();

        // Adds city and from persistently, removes from, and reads back only city.
        assertEquals(200, call(msi, "mtAddPkgExtraParamPersist", "{\"pkgExtraParams\":{\"city\":\"bj\",\"from\":\"home\"}}", pageId).get("statusCode").getAsInt());
        assertEquals(200, call(msi, "mtRemovePkgExtraParamPersist", "{\"key\":\"from\"}", pageId).get("statusCode").getAsInt());
        assertEquals("{\"city\":\"bj\"}", call(msi, "mtGetPkgExtraParamsPersist", "{}", pageId)
                .getAsJsonObject("responseBody").get("pkgExtraParams").toString());
        // An empty key is refused with status 400.
        assertEquals(400, call(msi, "mtRemovePkgExtraParamPersist", "{\"key\":\"\"}", pageId).get("statusCode").getAsInt());
        assertEquals("msc://", call(msi, "getFileProtocol", "{}", pageId).getAsJsonObject("responseBody").get("fileProtocol").getAsString());
        // Same-layer rendering needs the downloadable web core, which the system WebView stand-in lacks.
        assertEquals("false", call(msi, "isEmbedSupportSync", "{\"name\":\"video\"}", pageId).get("responseBody").toString());
        // Page id 99 matches no open page, so the call fails with a message naming that id.
        JsonObject background = call(msi, "setBackgroundColor", "{\"backgroundColor\":\"#ff0000\"}", 99);
        assertEquals("can not find page by pageId: 99", background.get("statusMsg").getAsString());
        // The page APIs find the open page (the container's MscPage) by its id and act on it.
        assertEquals(200, call(msi, "setBackgroundColor", "{\"backgroundColor\":\"#ff0000\"}", pageId).get("statusCode").getAsInt());
        MscPage page = (MscPage) activity.getPageContainer().getPage();
        assertEquals(pageId, page.getPageId());
        // The hex colour #ff0000 ends up as a ColorDrawable equal to Color.RED.
        assertEquals(Color.RED, ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(200, call(msi, "setPagePopTransitionStyle", "{\"style\":2}", pageId).get("statusCode").getAsInt());
        // Style 2 is stored on the page's transition.
        assertEquals(2, page.getTransition().style);
    }

    @Test
    public void loginChangeAndGoingOfflineDestroyTheRuntime() throws Exception {
        MSCEngine first = open("demo", "pages/index/index").getPageContainer().getRuntime();
        // What the runtime's MSI event handler runs on the gateway's "onUserLoginStatusChange".
        EngineUtils.handleUserLoginStatusChange();
        // The first runtime is torn down with the login reason.
        waitUntil(() -> first.getDestroyReason() == RuntimeDestroyReason.LOGIN_STATUS_CHANGE);

        // A fresh open builds a new runtime, since the first was destroyed.
        MSCEngine second = open("demo", "pages/index/index").getPageContainer().getRuntime();
        assertTrue(second != first && second.getDestroyReason() == null);
        offline = true;
        // With offline now true, this meta info check destroys the running runtime with the
        // offline reason.
        AppOfflineObserver.getInstance().checkUpdate(new CheckUpdateParams("demo", PackageInfoWrapper.PACKAGE_TYPE_MAIN, false), null);
        waitUntil(() -> second.getDestroyReason() == RuntimeDestroyReason.BUNDLE_OFFLINE);
    }

    @Test
    public void theContainerIsPausedOnlyWhileItsActivityIs() throws Exception {
        // The controller is kept so the activity's lifecycle can be stepped by hand.
        ActivityController<MSCActivity> controller = Robolectric.buildActivity(MSCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class).putExtra("appId", "demo")
                        .putExtra("targetPath", "pages/index/index")).setup();
        PageContainer container = controller.get().getPageContainer();
        waitUntil(container::isPageLoaded);
        assertFalse(container.isPaused());
        controller.pause();
        assertTrue(container.isPaused());
        controller.resume();
        assertFalse(container.isPaused());
    }

    @Test
    public void aTransparentActivitysContainerIsTransparent() throws Exception {
        // A normal activity's container is not transparent.
        assertFalse(open("demo", "pages/index/index").getPageContainer().isTransparent());
        // The same app opened through the transparent activity subclass.
        MSCActivity activity = Robolectric.buildActivity(MSCTransparentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MSCTransparentActivity.class).putExtra("appId", "demo")
                        .putExtra("targetPath", "pages/index/index")).setup().get();
        waitUntil(activity.getPageContainer()::isPageLoaded);
        assertTrue(activity.getPageContainer().isTransparent());
    }

    @Test
    public void aFailingTaskShowsTheLoadError() throws Exception {
        // The server lists no app for 'unknown', so a launch task fails and the error is recorded.
        MSCActivity activity = open("unknown", "pages/index/index");
        assertNotNull(activity.getPageContainer().getLoadError());
        // The load-failed logo is made visible.
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.msc_load_failed_logo).getVisibility());
    }

    @Test
    public void anOpenAfterAFailedLaunchLoadsThePage() throws Exception {
        // The app's package is not on the server yet: the first open fails, and the user closes it
        // while another page stays open.
        open("demo", "pages/index/index");
        // 'late' gets meta info (any id but 'unknown' does) but has no package yet, so this launch
        // fails.
        ActivityController<MSCActivity> first = Robolectric.buildActivity(MSCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class).putExtra("appId", "late")
                        .putExtra("targetPath", "pages/index/index")).setup();
        waitUntil(() -> first.get().getPageContainer().getLoadError() != null);
        // The failed open's runtime is kept to compare after the activity is destroyed.
        MSCEngine runtime = first.get().getPageContainer().getRuntime();
        first.pause().stop().destroy();

        server.publish("msc", "late", "1.0.2", "main.dio", zip("app-service.js", "var late = 1;", "page-frame.html", "<html>frame</html>"));
        PageContainer container = open("late", "pages/index/index").getPageContainer();
        // The next open reuses that same runtime object and, with the package now published, loads
        // the page without error.
        assertSame(runtime, container.getRuntime());
        assertNull(container.getLoadError());
        assertTrue(container.isPageLoaded());
    }
}
