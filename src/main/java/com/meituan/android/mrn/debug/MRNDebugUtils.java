/*
 * Builds container URIs and opens them for the debug tools, and reads files from the MRN dev
 * server. Each page URI starts from MRNStrategyManager's standard container URI with mrn_biz,
 * mrn_entry and mrn_component query parameters, and every launch goes through start. jumpByUrl
 * joins the pieces in a fixed order: it fetches the dev server's index.config, then points the
 * page's bundle at that server through BundleDebugServerHostManager, and only then opens the
 * container. startDebugPage does not call assertDebugPanelBundleExists, so callers that need that
 * check make it first. All network reads share one blocking client.
 */
package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableNativeArray;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers of the debug tools: opening the debug panel (bundle rn_mrn_mrn-debug) and pages in a
 * given container, reading files from the dev server, and the native versions the dev server
 * checks against.
 */
public final class MRNDebugUtils {
    public static final String TAG = "MRNDebugUtils";
    public static final String DEBUG_PANEL_BUNDLE = "rn_mrn_mrn-debug";
    public static final String DEBUG_PANEL_COMPONENT = "mrndebug";

    /**
     * Shared by every request here, with a 5 second connect and a 10 second read timeout.
     * execute() blocks the calling thread, so these methods belong off the Android main thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private MRNDebugUtils() {
    }

    /** The versions of the native side, sent to the dev server as versionCheck. */
    public static JSONObject getVersionInfoOfNativeComponents() {
        JSONObject info = new JSONObject();
        // Any Throwable is caught after some keys may already be set, so the result can be
        // partial. If getMRNVersion throws, appName and appVersion stay in the object; a failing
        // provider lookup gives an empty object.
        try {
            IAppProvider provider = AppProvider.instance();
            info.put("appName", provider.getAppName());
            info.put("appVersion", provider.getVersionName());
            info.put("mrnVersion", provider.getMRNVersion());
        } catch (Throwable e) {
            FLog.g(TAG, "version info: " + e);
        }
        return info;
    }

    /** The panel cannot open unless its bundle is installed or served by a debug host. */
    public static void assertDebugPanelBundleExists() {
        // Throws only when both are missing. Either an installed bundle or a debug host registered
        // for the bundle is enough.
        if (MRNBundleManager.sharedInstance().getBundle(DEBUG_PANEL_BUNDLE) == null
                && TextUtils.isEmpty(BundleDebugServerHostManager.INSTANCE.getDebugServerHost(DEBUG_PANEL_BUNDLE))) {
            throw new IllegalStateException("debug panel bundle " + DEBUG_PANEL_BUNDLE + " is not installed");
        }
    }

    /** The text of a file the dev server serves at its root (for example a bundle's config), or null. */
    public static String getDebugServerProperties(String fileName) {
        // Uses the default debug host, not a host registered for one bundle.
        String host = BundleDebugServerHostManager.INSTANCE.getDefaultDebugHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String url = String.format(Locale.US, "http://%s/%s", host.replaceFirst("https?://", ""), fileName);
        // Try-with-resources closes the response. A non-2xx answer, a missing body and an
        // IOException all return null, the same as having no host or no file name.
        try (Response response = HTTP.newCall(new Request.Builder().url(url).get().build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            FLog.g(TAG, "getDebugServerProperties " + url + ": " + e);
            return null;
        }
    }

    /**
     * Returns one entry per name, in the same order, with nulls kept in place so indexes line up
     * with fileNames. A null list gives an empty list.
     */
    public static List<String> getDebugServerProperties(List<String> fileNames) {
        List<String> result = new ArrayList<>();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                result.add(getDebugServerProperties(fileName));
            }
        }
        return result;
    }

    /**
     * Opens an MRN page URL served by a dev server in the given container: the page's bundle is
     * pointed at the URL's host, the host's index.config is fetched (IOException when it cannot be
     * reached, JSONException when it is not JSON), and the container starts with the URL. Returns
     * the index.config.
     */
    public static JSONObject jumpByUrl(Context context, Class<?> clazz, String url, Map<String, Object> extraParams)
            throws JSONException, IOException {
        Uri uri = Uri.parse(url);
        String host = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        if (TextUtils.isEmpty(host)) {
            throw new IOException("no dev server host in " + url);
        }
        String biz = uri.getQueryParameter("mrn_biz");
        String entry = uri.getQueryParameter("mrn_entry");
        // Always uses http and the index.config path, whatever the page URL's scheme or path. Adds
        // platform and appName as query parameters.
        String configUrl = Uri.parse(String.format(Locale.US, "http://%s/index.config", host)).buildUpon()
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("appName", AppProvider.instance().getAppName())
                .build().toString();
        JSONObject config;
        // Fetched before anything is registered or started, so an unreachable server or non-JSON
        // config leaves host settings unchanged and opens no page.
        try (Response response = HTTP.newCall(new Request.Builder().url(configUrl).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("dev server answered " + response.code());
            }
            config = new JSONObject(response.body().string());
        }
        // Registers the host only when both mrn_biz and mrn_entry are present, under the name
        // rn_<biz>_<entry>. For example, biz food and entry home register rn_food_home. Otherwise
        // the page starts without a host override.
        if (!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(entry)) {
            BundleDebugServerHostManager.BundleServerHostInfo info = new BundleDebugServerHostManager.BundleServerHostInfo();
            info.enabled = true;
            info.serverHost = host;
            BundleDebugServerHostManager.INSTANCE.setBundleServerHostInfo("rn_" + biz + "_" + entry, info);
        }
        // Copies only the URL's query parameters onto the standard container URI and drops its
        // path. extraParams are appended after them, so a repeated key is added again rather than
        // replaced, and a null value becomes the text "null".
        Uri.Builder builder = MRNStrategyManager.sharedInstance().getStandardContainerUri().buildUpon();
        for (String name : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, uri.getQueryParameter(name));
        }
        if (extraParams != null) {
            for (Map.Entry<String, Object> e : extraParams.entrySet()) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        start(context, clazz, builder.build());
        return config;
    }

    public static void startMRNPageWithGivenContainer(Activity activity, Class<?> clazz, String bundleName,
            String componentName, String moduleName, Map<String, String> params) {
        // Drops an rn_ prefix, then splits at the first underscore. For example, rn_food_home_x
        // gives biz food and entry home_x, and food_home is also accepted. A null name, or one
        // with no underscore, throws.
        String name = bundleName != null && bundleName.startsWith("rn_") ? bundleName.substring(3) : bundleName;
        int split = name == null ? -1 : name.indexOf('_');
        if (split < 0) {
            throw new IllegalArgumentException("bundle name must be rn_<biz>_<entry>: " + bundleName);
        }
        // mrn_component falls back to moduleName when componentName is empty.
        Uri.Builder builder = MRNStrategyManager.sharedInstance().getStandardContainerUri().buildUpon()
                .appendQueryParameter("mrn_biz", name.substring(0, split))
                .appendQueryParameter("mrn_entry", name.substring(split + 1))
                .appendQueryParameter("mrn_component", TextUtils.isEmpty(componentName) ? moduleName : componentName);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        start(activity, clazz, builder.build());
    }

    /** Opens the debug panel. */
    public static void startDebugPage(Context context) {
        startDebugPage(context, null, null);
    }

    /** Opens the debug panel on one of its pages (for example "LogCollectionPage"). */
    public static void startDebugPage(Context context, String page, Map<String, String> params) {
        // Starts from the fixed panel URI. Only a non-empty page adds the page parameter, and
        // params are appended after it.
        Uri.Builder builder = debugPanelUri();
        if (!TextUtils.isEmpty(page)) {
            builder.appendQueryParameter("page", page);
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        start(context, null, builder.build());
    }

    /** Opens the debug panel about the page of the given scene (its bundle, version and component). */
    public static void startDebugPage(Activity activity, MRNSceneCompatDelegate delegate, Map<String, String> params,
            String sourceActivity) {
        // Each scene value is added only when non-empty. bundleVersion needs an instance that has
        // a bundle loaded, and caller params come last.
        Uri.Builder builder = debugPanelUri();
        if (delegate != null) {
            appendIfPresent(builder, "bundleName", delegate.getBundleName());
            appendIfPresent(builder, "componentName", delegate.getComponentName());
            MRNInstance instance = delegate.getMRNInstance();
            if (instance != null && instance.bundle != null) {
                appendIfPresent(builder, "bundleVersion", instance.bundle.version);
            }
        }
        appendIfPresent(builder, "sourceActivity", sourceActivity);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        start(activity, null, builder.build());
    }

    /** Logs a call from JS to an API that is not in MRN's standard set, with the bundles that made it. */
    public static void unStandardApiCheck(CatalystInstanceImpl catalystInstance, MRNInstance mrnInstance, String viewName,
            String methodName, ReadableNativeArray args) {
        // Names the caller by the first source available: the instance's bundle name, else the
        // catalyst's loaded JS list, else unknown. The log holds only the argument count, not the
        // arguments.
        String source = mrnInstance != null && mrnInstance.bundle != null ? mrnInstance.bundle.name
                : catalystInstance != null ? String.valueOf(catalystInstance.getLoadedJSList()) : "unknown";
        FLog.g(TAG, String.format(Locale.US, "non-standard API %s.%s called by %s%s", viewName, methodName, source,
                args == null ? "" : " with " + args.size() + " args"));
    }

    /**
     * biz mrn and entry mrn-debug give rn_mrn_mrn-debug under the rn_<biz>_<entry> rule, which
     * matches DEBUG_PANEL_BUNDLE.
     */
    private static Uri.Builder debugPanelUri() {
        return MRNStrategyManager.sharedInstance().getStandardContainerUri().buildUpon()
                .appendQueryParameter("mrn_biz", "mrn")
                .appendQueryParameter("mrn_entry", "mrn-debug")
                .appendQueryParameter("mrn_component", DEBUG_PANEL_COMPONENT);
    }

    private static void appendIfPresent(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    /**
     * With a null clazz, the VIEW intent resolves through intent filters. setPackage keeps it
     * inside this app either way. Android requires FLAG_ACTIVITY_NEW_TASK when the starting
     * context is not an Activity, so that flag is added for non-Activity contexts.
     */
    private static void start(Context context, Class<?> clazz, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (clazz != null) {
            intent.setClass(context, clazz);
        }
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
