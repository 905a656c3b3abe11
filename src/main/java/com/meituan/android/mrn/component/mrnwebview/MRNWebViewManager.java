/*
 * Static helpers that back a React Native web view component called MRNWebView. createViewInstance
 * builds an MRNWebViewWrapper around a WebView obtained from KNBWebCompat, the @ReactProp setters
 * apply props to that WebView and its WebSettings, and receiveCommand maps numeric commands from
 * JavaScript onto WebView calls. The source prop is only stored as pending;
 * onAfterUpdateTransaction later consumes it and loads inline HTML, a POST, a Dio bundle file or a
 * URL with headers. MRNOnWebClientListener and MRNOnWebChromeClientListener turn page callbacks
 * into start, finish, error, progress, message and navigation events sent through the
 * UIManagerModule event dispatcher. activeUrl and the two user-agent fields are static, so every
 * view instance in the process shares them.
 */
package com.meituan.android.mrn.component.mrnwebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.ContentSizeChangeEvent;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.scroll.OnScrollDispatchHelper;
import com.facebook.react.views.scroll.ScrollEvent;
import com.facebook.react.views.scroll.ScrollEventType;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.mrn.component.mrnwebview.events.TopLoadingErrorEvent;
import com.meituan.android.mrn.component.mrnwebview.events.TopLoadingFinishEvent;
import com.meituan.android.mrn.component.mrnwebview.events.TopLoadingProgressEvent;
import com.meituan.android.mrn.component.mrnwebview.events.TopLoadingStartEvent;
import com.meituan.android.mrn.component.mrnwebview.events.TopMessageEvent;
import com.meituan.android.mrn.component.mrnwebview.events.TopShouldStartLoadWithRequestEvent;
import com.meituan.android.mrn.event.listeners.LifecycleEventListenerAdapter;
import com.meituan.android.mrn.util.DioBundleUtil;
import com.meituan.dio.easy.DioFile;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.android.knb.listener.OnProgressChangeListener;
import com.sankuai.meituan.android.knb.listener.OnWebChromeClientListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class MRNWebViewManager {
    /**
     * Storage key passed to CIPStorageCenter.requestFilePath when setCacheEnabled builds the app
     * cache directory.
     */
    public static final String KEY_CIPS = "MRNWebViewManager";
    /**
     * Last URL passed to shouldOverrideUrlLoading; onProgressChanged drops progress for a page
     * whose URL differs from it. Being static, it is shared by every view, so a navigation in one
     * view changes what the others compare against.
     */
    public static String activeUrl;
    protected static final String REACT_CLASS = "MRNWebView";
    protected static final String HTML_ENCODING = "UTF-8";
    protected static final String HTML_MIME_TYPE = "text/html";
    protected static final String BLANK_URL = "about:blank";
    /**
     * Name under which the bridge object is added to and removed from the page in
     * setMessagingEnabled, so page scripts reach it as a global object with this name.
     */
    protected static final String JAVASCRIPT_INTERFACE = "MRNWebView";
    protected static final String HTTP_METHOD_POST = "POST";
    /**
     * Explicit user agent from the userAgent prop; when non-null it wins over
     * mUserAgentWithApplicationName in setUserAgentString.
     */
    @Nullable
    protected static String mUserAgent = null;
    /**
     * Default user agent with the applicationNameForUserAgent value appended; used only while
     * mUserAgent is null.
     */
    @Nullable
    protected static String mUserAgentWithApplicationName = null;
    /**
     * Command ids matched by receiveCommand and exposed to JavaScript by name through
     * getCommandsMap; the two must stay in step, and the ids from 1000 up are the clearing
     * commands.
     */
    public static final int COMMAND_GO_BACK = 1;
    public static final int COMMAND_GO_FORWARD = 2;
    public static final int COMMAND_RELOAD = 3;
    public static final int COMMAND_STOP_LOADING = 4;
    public static final int COMMAND_POST_MESSAGE = 5;
    public static final int COMMAND_INJECT_JAVASCRIPT = 6;
    public static final int COMMAND_LOAD_URL = 7;
    public static final int COMMAND_FOCUS = 8;
    public static final int COMMAND_CLEAR_FORM_DATA = 1000;
    public static final int COMMAND_CLEAR_CACHE = 1001;
    public static final int COMMAND_CLEAR_HISTORY = 1002;

    /**
     * Listener handed to a view's KNBWebCompat only when that view's appendCommonParams prop is
     * true.
     */
    @Deprecated
    private static OnAnalyzeParamsListener sOnAnalyzeParamsListener;

    private MRNWebViewManager() {
    }

    /**
     * Stores the listener globally; it reaches a view only when setAppendCommonParams runs after
     * this call, because that setter reads the field at the moment the prop is applied.
     */
    @Deprecated
    public static void setOnAnalyzeParamsListener(OnAnalyzeParamsListener onAnalyzeParamsListener) {
        sOnAnalyzeParamsListener = onAnalyzeParamsListener;
    }

    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Gets a KNBWebCompat from the factory, runs its onCreate with the base context of the themed
     * React context, and calls invisibleTitleBar on its web settings before returning it.
     */
    protected static KNBWebCompat createKNBWebCompat(ThemedReactContext reactContext) {
        KNBWebCompat knbWebCompat = KNBWebCompactFactory.getKNBCompact(1, null);
        knbWebCompat.onCreate(reactContext.getBaseContext(), null);
        knbWebCompat.getWebSettings().invisibleTitleBar();
        return knbWebCompat;
    }

    /**
     * Builds one view: the chrome and progress listeners are attached before onCreateView creates
     * the KNB view, that view becomes the wrapper's only child here, and the wrapper is registered
     * for host lifecycle callbacks. The WebView then starts with zoom gestures on but no zoom
     * buttons, DOM storage on, file and content access off, universal file access off and mixed
     * content never allowed; props applied later may change these. The wrapper fills its parent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected static MRNWebViewManager.MRNWebViewWrapper createViewInstance(ThemedReactContext reactContext) {
        KNBWebCompat knbWebCompat = createKNBWebCompat(reactContext);
        MRNWebViewWrapper webView = new MRNWebViewWrapper(reactContext, knbWebCompat);
        setupWebChromeClient(reactContext, webView);
        View view = knbWebCompat.onCreateView(LayoutInflater.from(reactContext), webView);
        webView.addView(view);
        // Registers the wrapper so host resume, pause and destroy reach its onHost methods, which
        // drive the KNBWebCompat lifecycle.
        LifecycleEventListenerAdapter.addListener(reactContext, webView);

        WebSettings webSetting = knbWebCompat.getWebView().getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setDomStorageEnabled(true);

        // Restrictive defaults; the allowFileAccess, allowFileAccessFromFileURLs,
        // allowUniversalAccessFromFileURLs and mixedContentMode props can relax them afterwards.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowContentAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        setAllowUniversalAccessFromFileURLs(webView, false);
        setMixedContentMode(webView, "never");

        webView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return webView;
    }

    /**
     * The wrapper is built with a ThemedReactContext, so its context can be cast to ReactContext;
     * events are queued on the UIManagerModule dispatcher, which sends them to JavaScript for the
     * view id carried in each event.
     */
    protected static void dispatchEvent(MRNWebViewWrapper webView, Event event) {
        ReactContext reactContext = (ReactContext) webView.getContext();
        EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        eventDispatcher.dispatchEvent(event);
    }

    /**
     * Names JavaScript uses to send commands; each value has to match a case in receiveCommand, or
     * the command is silently ignored there.
     */
    protected static Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder().put("goBack", COMMAND_GO_BACK).put("goForward", COMMAND_GO_FORWARD)
                .put("reload", COMMAND_RELOAD).put("stopLoading", COMMAND_STOP_LOADING)
                .put("postMessage", COMMAND_POST_MESSAGE).put("injectJavaScript", COMMAND_INJECT_JAVASCRIPT)
                .put("loadUrl", COMMAND_LOAD_URL).put("requestFocus", COMMAND_FOCUS)
                .put("clearFormData", COMMAND_CLEAR_FORM_DATA).put("clearCache", COMMAND_CLEAR_CACHE)
                .put("clearHistory", COMMAND_CLEAR_HISTORY).build();
    }

    protected static void handleFileSchemePermission(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path == null) {
                return;
            }

            File file = new File(path);
            // Canonical paths resolve ".." segments and symbolic links, so the prefix test below
            // compares real locations; the test itself is a plain string prefix.
            String folderPath = file.getParentFile().getCanonicalPath();
            String mrnFolderPah = CIPStorageCenter.requestFilePath(context, "mrn_default", null,
                    StorageEntry.FILES).getParentFile().getCanonicalPath();
            if (!folderPath.startsWith(mrnFolderPah)) {
                return;
            }
            List<String> whiteList = KNBConfig.getStringListConfig("file_protocol_white_list",
                    Collections.EMPTY_LIST);
            // The contains check keeps each folder in the list once, so the config is rewritten
            // only when a new folder appears.
            boolean hasAdded = whiteList.contains(folderPath);
            if (!hasAdded) {
                whiteList.add(folderPath);
                KNBConfig.setConfig("file_protocol_white_list", whiteList);
            }
        } catch (IOException ignore) {
        }
    }

    /**
     * Consumes the pending source at most once per prop update. Priority is: "html" loads inline
     * markup; otherwise "uri" loads a POST, a Dio bundle file or a GET with headers; a null source
     * or one with neither key loads about:blank. Returns at once when the wrapper reports no
     * pending load.
     */
    protected static void onAfterUpdateTransaction(@NonNull MRNWebViewWrapper webView) {
        if (!webView.isPendingLoad()) {
            return;
        }
        ReadableMap source = webView.getPendingSource();
        // Cleared before loading, so a later transaction that brings no new source does not load
        // again.
        webView.resetPendingSource();
        WebView ww = webView.getWebView();
        KNBWebCompat knbCompat = webView.getKnbWebCompat();
        if (source != null) {
            if (source.hasKey("html")) {
                String html = source.getString("html");
                String baseUrl = source.hasKey("baseUrl") ? source.getString("baseUrl") : "";
                // The HTML is rendered with the given base URL so relative links and scripts
                // resolve against it.
                ww.loadDataWithBaseURL(baseUrl, html, HTML_MIME_TYPE, HTML_ENCODING, null);
                return;
            }
            if (source.hasKey("uri")) {
                String url = source.getString("uri");
                String previousUrl = ww.getUrl();
                // An unchanged URL is skipped, so re-sending the same source does not reload the
                // page; this return also skips the file whitelist step and any POST body.
                if (previousUrl != null && previousUrl.equals(url)) {
                    return;
                }
                // File URLs get their folder whitelisted before any load is started.
                if (url != null && url.startsWith("file://")) {
                    handleFileSchemePermission(webView.getContext(), url);
                }
                if (source.hasKey("method")) {
                    String method = source.getString("method");
                    // POST is matched case-insensitively ("post" also works); the body is sent as
                    // UTF-8 bytes, a missing body becomes an empty array, and headers are not
                    // applied in this branch.
                    if (method.equalsIgnoreCase(HTTP_METHOD_POST)) {
                        byte[] postData = null;
                        if (source.hasKey("body")) {
                            String body = source.getString("body");
                            try {
                                postData = body.getBytes(HTML_ENCODING);
                            } catch (UnsupportedEncodingException e) {
                                // Falls back to the platform default charset for the body bytes.
                                postData = body.getBytes();
                            }
                        }
                        if (postData == null) {
                            postData = new byte[0];
                        }
                        ww.postUrl(url, postData);
                        return;
                    }
                }
                // Headers go to loadUrl, except a user-agent header in any letter case (for
                // example "User-Agent"), which replaces the WebView's user agent string instead of
                // being sent.
                HashMap<String, String> headerMap = new HashMap<>();
                if (source.hasKey("headers")) {
                    ReadableMap headers = source.getMap("headers");
                    ReadableMapKeySetIterator iter = headers.keySetIterator();
                    while (iter.hasNextKey()) {
                        String key = iter.nextKey();
                        if ("user-agent".equals(key.toLowerCase(Locale.ENGLISH))) {
                            if (ww.getSettings() != null) {
                                ww.getSettings().setUserAgentString(headers.getString(key));
                            }
                        } else {
                            headerMap.put(key, headers.getString(key));
                        }
                    }
                }
                Uri uri = Uri.parse(url);
                // Dio bundle URIs are read from the bundle and shown as HTML with the original URL
                // as base, after first loading about:blank; any failure while reading leaves
                // about:blank showing. new String on the bytes uses the platform default charset.
                if (DioBundleUtil.isDioFileUri(uri)) {
                    try {
                        DioFile dioFile = DioBundleUtil.getDioFile(uri);
                        knbCompat.loadUrl(BLANK_URL);
                        ww.loadDataWithBaseURL(url, new String(dioFile.readContent()), HTML_MIME_TYPE, HTML_ENCODING, null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        knbCompat.loadUrl(BLANK_URL);
                    }
                } else {
                    knbCompat.loadUrl(url, headerMap);
                }
                return;
            }
        }
        // Reached when the source is null or has neither "html" nor "uri".
        knbCompat.loadUrl(BLANK_URL);
    }

    /**
     * Runs a command sent from JavaScript by the ids in getCommandsMap; unknown ids fall through
     * without effect. Arguments are read from index 0 only by postMessage, injectJavaScript,
     * loadUrl and clearCache.
     */
    public static void receiveCommand(MRNWebViewWrapper view, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_GO_BACK:
                view.getWebView().goBack();
                break;
            case COMMAND_GO_FORWARD:
                view.getWebView().goForward();
                break;
            case COMMAND_RELOAD:
                view.getWebView().reload();
                break;
            case COMMAND_STOP_LOADING:
                view.getWebView().stopLoading();
                break;
            case COMMAND_POST_MESSAGE:
                try {
                    // Wraps the message as {"data": ...} through JSONObject so quotes and special
                    // characters are escaped, then injects a script that builds a MessageEvent,
                    // falling back to createEvent and initMessageEvent where the constructor
                    // throws, and dispatches it on document. Example: args ["hi"] gives var data =
                    // {"data":"hi"}, and page listeners see event.data as "hi".
                    JSONObject eventInitDict = new JSONObject();
                    eventInitDict.put("data", args.getString(0));
                    view.evaluateJavascriptWithFallback(
                            "(function () {" + "var event;" + "var data = " + eventInitDict.toString() + ";"
                                    + "try {" + "event = new MessageEvent('message', data);" + "} catch (e) {"
                                    + "event = document.createEvent('MessageEvent');"
                                    + "event.initMessageEvent('message', true, true, data.data, data.origin, data.lastEventId, data.source);"
                                    + "}" + "document.dispatchEvent(event);" + "})();");
                } catch (JSONException e) {
                    // The checked JSON exception is rethrown unchecked.
                    throw new RuntimeException(e);
                }
                break;
            case COMMAND_INJECT_JAVASCRIPT:
                view.evaluateJavascriptWithFallback(args.getString(0));
                break;
            case COMMAND_LOAD_URL:
                if (args == null) {
                    throw new RuntimeException("Arguments for loading an url are null!");
                }
                view.getWebView().loadUrl(args.getString(0));
                break;
            case COMMAND_FOCUS:
                view.getWebView().requestFocus();
                break;
            case COMMAND_CLEAR_FORM_DATA:
                view.getWebView().clearFormData();
                break;
            case COMMAND_CLEAR_CACHE:
                // True also asks the WebView to delete cached disk files; with no arguments the
                // flag is false.
                view.getWebView().clearCache(args == null ? false : args.getBoolean(0));
                break;
            case COMMAND_CLEAR_HISTORY:
                view.getWebView().clearHistory();
                break;
        }
    }

    /**
     * Installs the page-event listener through setWebViewClient, which both registers it with
     * KNBWebCompat and records it on the wrapper for onMessage and the urlPrefixesForDefaultIntent
     * prop.
     */
    protected static void addEventEmitters(MRNWebViewWrapper webView) {
        webView.setWebViewClient(new MRNOnWebClientListener(webView));
    }

    public static MRNWebViewModule getModule(ReactContext reactContext) {
        return reactContext.getNativeModule(MRNWebViewModule.class);
    }

    /**
     * Detaches the client and destroys the WebView; the wrapper must not be used for loading after
     * this.
     */
    public static void onDropViewInstance(MRNWebViewWrapper webView) {
        webView.cleanupCallbacksAndDestroy();
    }

    @ReactProp(name = "allowsFullscreenVideo")
    protected static void setAllowsFullscreenVideo(MRNWebViewWrapper view,
                                                   @Nullable Boolean allowsFullscreenVideo) {
        // Intentionally a no-op.
    }

    @ReactProp(name = "allowFileAccess")
    protected static void setAllowFileAccess(MRNWebViewWrapper view, @Nullable Boolean allowFileAccess) {
        // Null counts as false.
        view.getSettings().setAllowFileAccess(allowFileAccess != null && allowFileAccess);
    }

    @ReactProp(name = "appendCommonParams")
    @Deprecated
    protected static void setAppendCommonParams(MRNWebViewWrapper view, boolean appendCommonParams) {
        // False removes the listener; true installs whatever static listener is set at this
        // moment, which may itself be null.
        view.getKnbWebCompat().setOnAnalyzeParamsListener(appendCommonParams ? sOnAnalyzeParamsListener : null);
    }

    @ReactProp(name = "messagingEnabled")
    protected static void setMessagingEnabled(MRNWebViewWrapper view, boolean enabled) {
        view.setMessagingEnabled(enabled);
    }

    @ReactProp(name = "injectedJavaScript")
    protected static void setInjectedJavaScript(MRNWebViewWrapper view, @Nullable String injectedJavaScript) {
        // Stored on the wrapper and run by callInjectedJavaScript after a page finishes without
        // error.
        view.setInjectedJavaScript(injectedJavaScript);
    }

    @ReactProp(name = "javaScriptEnabled")
    protected static void setJavaScriptEnabled(MRNWebViewWrapper view, boolean enabled) {
        view.getSettings().setJavaScriptEnabled(enabled);
    }

    @ReactProp(name = "domStorageEnabled")
    protected static void setDomStorageEnabled(MRNWebViewWrapper view, boolean enabled) {
        view.getSettings().setDomStorageEnabled(enabled);
    }

    @ReactProp(name = "mediaPlaybackRequiresUserAction")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected static void setMediaPlaybackRequiresUserAction(MRNWebViewWrapper view,
                                                             boolean requires) {
        // Maps the React prop onto the platform's user-gesture requirement for media playback.
        view.getSettings().setMediaPlaybackRequiresUserGesture(requires);
    }

    @ReactProp(name = "cacheEnabled")
    protected static void setCacheEnabled(MRNWebViewWrapper view, boolean enabled) {
        WebView webView = view.getWebView();

        if (enabled) {
            Context ctx = webView.getContext();
            if (ctx != null) {
                String cacheDir = CIPStorageCenter.requestFilePath(webView.getContext(), KEY_CIPS, "cache", StorageEntry.CACHE)
                        .getAbsolutePath();
                webView.getSettings().setAppCachePath(cacheDir);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setAppCacheEnabled(true);
            }
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
        }
    }

    @ReactProp(name = "cacheMode")
    protected static void setCacheMode(MRNWebViewWrapper view, String cacheMode) {
        switch (cacheMode) {
            case "LOAD_CACHE_ONLY":
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                break;
            case "LOAD_DEFAULT":
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
            case "LOAD_CACHE_ELSE_NETWORK":
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            case "LOAD_NO_CACHE":
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            default:
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
        }
    }

    @ReactProp(name = "androidHardwareAccelerationDisabled")
    protected static void setHardwareAccelerationDisabled(MRNWebViewWrapper view, boolean disabled) {
        WebView webView = view.getWebView();
        if (disabled) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @ReactProp(name = "incognito")
    protected static void setIncognito(MRNWebViewWrapper view, boolean enabled) {
        WebView webView = view.getWebView();
        // Remove all previous cookies
        CookieManager.getInstance().removeAllCookies(null);

        // Disable caching
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(!enabled);
        webView.clearHistory();
        webView.clearCache(enabled);

        // No form data or autofill enabled
        webView.clearFormData();
        webView.getSettings().setSavePassword(!enabled);
        webView.getSettings().setSaveFormData(!enabled);
    }

    @ReactProp(name = "mixedContentMode")
    public static void setMixedContentMode(MRNWebViewWrapper view, @Nullable String mixedContentMode) {
        WebView webView = view.getWebView();
        if (mixedContentMode == null || "never".equals(mixedContentMode)) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else if ("always".equals(mixedContentMode)) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else if ("compatibility".equals(mixedContentMode)) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @ReactProp(name = "urlPrefixesForDefaultIntent")
    protected static void setUrlPrefixesForDefaultIntent(MRNWebViewWrapper view,
                                                         @Nullable ReadableArray specialUrls) {
        MRNWebViewManager.MRNOnWebClientListener client = view.getRNCWebViewClient();
        if (client != null && specialUrls != null) {
            client.setUrlPrefixesForDefaultIntent(specialUrls);
        }
    }

    @ReactProp(name = "overScrollMode")
    protected static void setOverScrollMode(MRNWebViewWrapper view, String overScrollModeString) {
        WebView webView = view.getWebView();
        Integer overScrollMode;
        switch (overScrollModeString) {
            case "never":
                overScrollMode = View.OVER_SCROLL_NEVER;
                break;
            case "content":
                overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
                break;
            case "always":
                overScrollMode = View.OVER_SCROLL_ALWAYS;
                break;
            default:
                overScrollMode = View.OVER_SCROLL_ALWAYS;
        }
        webView.setOverScrollMode(overScrollMode);
    }

    @ReactProp(name = "saveFormDataDisabled")
    protected static void setSaveFormDataDisabled(MRNWebViewWrapper view, boolean disabled) {
        view.getSettings().setSaveFormData(!disabled);
    }

    @ReactProp(name = "userAgent")
    protected static void setUserAgent(MRNWebViewWrapper view, @Nullable String userAgent) {
        if (userAgent != null) {
            mUserAgent = userAgent;
        } else {
            mUserAgent = null;
        }
        setUserAgentString(view);
    }

    @ReactProp(name = "applicationNameForUserAgent")
    protected static void setApplicationNameForUserAgent(MRNWebViewWrapper view,
                                                         @Nullable String applicationName) {
        if (applicationName != null) {
            mUserAgentWithApplicationName = WebSettings.getDefaultUserAgent(view.getContext()) + " "
                    + applicationName;
        } else {
            mUserAgentWithApplicationName = null;
        }
        setUserAgentString(view);
    }

    /**
     * Picks the user agent by precedence: explicit userAgent prop, then default plus application
     * name, then the platform default.
     */
    protected static void setUserAgentString(MRNWebViewWrapper view) {
        WebView webView = view.getWebView();
        if (mUserAgent != null) {
            webView.getSettings().setUserAgentString(mUserAgent);
        } else if (mUserAgentWithApplicationName != null) {
            webView.getSettings().setUserAgentString(mUserAgentWithApplicationName);
        } else {
            webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(webView.getContext()));
        }
    }

    @ReactProp(name = "onContentSizeChange")
    protected static void setOnContentSizeChange(MRNWebViewWrapper view, boolean sendContentSizeChangeEvents) {
        view.setSendContentSizeChangeEvents(sendContentSizeChangeEvents);
    }

    @ReactProp(name = "onScroll")
    protected static void setOnScroll(MRNWebViewWrapper view, boolean hasScrollEvent) {
        view.setHasScrollEvent(hasScrollEvent);
    }

    @ReactProp(name = "scalesPageToFit")
    protected static void setScalesPageToFit(MRNWebViewWrapper view, boolean scalesPageToFit) {
        view.getWebView().getSettings().setLoadWithOverviewMode(scalesPageToFit);
        view.getWebView().getSettings().setUseWideViewPort(scalesPageToFit);
    }

    @ReactProp(name = "allowFileAccessFromFileURLs")
    protected static void setAllowFileAccessFromFileURLs(MRNWebViewWrapper view,
                                                         boolean allowed) {
        view.getSettings().setAllowFileAccessFromFileURLs(allowed);
    }

    @ReactProp(name = "allowUniversalAccessFromFileURLs")
    public static void setAllowUniversalAccessFromFileURLs(MRNWebViewWrapper view,
                                                           boolean allowed) {
        view.getSettings().setAllowUniversalAccessFromFileURLs(allowed);
    }

    @ReactProp(name = "textZoom")
    protected static void setTextZoom(MRNWebViewWrapper view, int mTextZoom) {
        view.getSettings().setTextZoom(mTextZoom);
    }

    @ReactProp(name = "thirdPartyCookiesEnabled")
    protected static void setThirdPartyCookiesEnabled(MRNWebViewWrapper view,
                                                      boolean enabled) {
        WebView webView = view.getWebView();
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enabled);
    }

    @ReactProp(name = "geolocationEnabled")
    protected static void setGeolocationEnabled(MRNWebViewWrapper view,
                                                @Nullable Boolean isGeolocationEnabled) {
        view.getSettings()
                .setGeolocationEnabled(isGeolocationEnabled != null && isGeolocationEnabled);
    }

    @ReactProp(name = "source")
    public void setSource(MRNWebViewWrapper view, @Nullable ReadableMap source) {
        view.setPendingSource(source);
    }

    /**
     * One listener instance serves both the chrome client callbacks and the progress callbacks of
     * the view's KNBWebCompat.
     */
    protected static void setupWebChromeClient(ReactContext reactContext, MRNWebViewWrapper webView) {
        MRNOnWebChromeClientListener listener = new MRNOnWebChromeClientListener(reactContext, webView);
        webView.getKnbWebCompat().setOnWebChromeClientListener(listener);
        webView.getKnbWebCompat().setOnProgressChangeListener(listener);
    }

    /**
     * Container view that owns the KNBWebCompat, forwards host lifecycle to it, exposes its
     * WebView, and emits scroll, size and message events. getWebView returns null when no compat
     * is set, and most methods return early in that case.
     */
    protected static class MRNWebViewWrapper extends MRNTitansWebViewWrapper {
        /**
         * Set only by setWebViewClient; onMessage uses it to enrich message events, and cleanup
         * sets it back to null.
         */
        MRNOnWebClientListener mMRNOnWebClientListener;
        protected KNBWebCompat knbWebCompat;
        // Tracks scroll changes so scroll events can carry fling velocities.
        private OnScrollDispatchHelper mOnScrollDispatchHelper;
        protected boolean sendContentSizeChangeEvents = false;
        protected boolean hasScrollEvent = false;

        public MRNWebViewWrapper(final ThemedReactContext reactContext, KNBWebCompat knbWebCompat) {
            super(reactContext);
            this.knbWebCompat = knbWebCompat;
        }

        /**
         * Detaches the client and destroys the WebView first, then lets the compat run its own
         * destroy.
         */
        @Override
        public void onHostDestroy() {
            cleanupCallbacksAndDestroy();
            knbWebCompat.onDestroy();
        }

        @Override
        public void onHostResume() {
            // Resume mirrors onHostPause: start then resume here, pause then stop there.
            knbWebCompat.onStart();
            knbWebCompat.onResume();
        }

        @Override
        public void onHostPause() {
            knbWebCompat.onPause();
            knbWebCompat.onStop();
        }

        public WebView getWebView() {
            if (knbWebCompat != null) {
                return knbWebCompat.getWebView();
            }
            return null;
        }

        /**
         * Null when there is no WebView; the prop setters that call it directly expect a WebView
         * to exist.
         */
        public WebSettings getSettings() {
            WebView webView = getWebView();
            return webView != null ? webView.getSettings() : null;
        }

        /**
         * Runs the injectedJavaScript prop wrapped in a function so its top-level declarations
         * stay local, e.g. "a=1" becomes "(function() {\na=1;\n})();". Nothing runs when
         * JavaScript is disabled or the script is null or empty.
         */
        public void callInjectedJavaScript() {
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            if (getSettings().getJavaScriptEnabled() &&
                    injectedJS != null && !TextUtils.isEmpty(injectedJS)) {
                evaluateJavascriptWithFallback("(function() {\n" + injectedJS + ";\n})();");
            }
        }

        @Override
        protected void onScrollChanged(int x, int y, int oldX, int oldY) {
            // The superclass handles the scroll first; events follow only when the onScroll prop
            // enabled them.
            super.onScrollChanged(x, y, oldX, oldY);

            if (!hasScrollEvent) {
                return;
            }

            if (mOnScrollDispatchHelper == null) {
                mOnScrollDispatchHelper = new OnScrollDispatchHelper();
            }

            // The helper reports true only for a changed position and keeps the timing used for
            // fling velocity; the event carries position, velocities, the content ranges and this
            // view's size.
            if (mOnScrollDispatchHelper.onScrollChanged(x, y)) {
                MRNTitansWebViewWrapper.dispatchEvent(
                        this,
                        ScrollEvent.obtain(
                                getId(),
                                ScrollEventType.SCROLL,
                                x,
                                y,
                                mOnScrollDispatchHelper.getXFlingVelocity(),
                                mOnScrollDispatchHelper.getYFlingVelocity(),
                                computeHorizontalScrollRange(),
                                computeVerticalScrollRange(),
                                getWidth(),
                                getHeight()));
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            // Reports the wrapper's own new width and height, not the size of the page document.
            super.onSizeChanged(w, h, ow, oh);

            if (sendContentSizeChangeEvents) {
                MRNTitansWebViewWrapper
                        .dispatchEvent(this, new ContentSizeChangeEvent(this.getId(), w, h));
            }
        }

        @Override
        public void onMessage(final String message) {
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            if (mMRNOnWebClientListener != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMRNOnWebClientListener == null) {
                            return;
                        }
                        WritableMap data = mMRNOnWebClientListener
                                .createWebViewEvent(MRNWebViewWrapper.this, webView.getUrl());
                        data.putString("data", message);
                        MRNTitansWebViewWrapper.dispatchEvent(MRNWebViewWrapper.this, new TopMessageEvent(MRNWebViewWrapper.this.getId(), data));
                    }
                });
            } else {
                WritableMap data = Arguments.createMap();
                data.putString("data", message);
                MRNTitansWebViewWrapper.dispatchEvent(this, new TopMessageEvent(this.getId(), data));
            }
        }

        @Override
        protected void evaluateJavascriptWithFallback(String script) {
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            webView.evaluateJavascript(script, null);
        }

        /**
         * The client is removed before destroy so no more loading events are emitted for a
         * destroyed WebView.
         */
        protected void cleanupCallbacksAndDestroy() {
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            setWebViewClient(null);
            webView.destroy();
        }

        @Override
        @SuppressLint("AddJavascriptInterface")
        public void setMessagingEnabled(boolean enabled) {
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            if (isMessagingEnabled() == enabled) {
                return;
            }

            this.messagingEnabled = enabled;

            if (enabled) {
                webView.addJavascriptInterface(createRNCWebViewBridge(this), MRNWebViewManager.JAVASCRIPT_INTERFACE);
            } else {
                webView.removeJavascriptInterface(MRNWebViewManager.JAVASCRIPT_INTERFACE);
            }
        }

        /**
         * Without a WebView this returns before recording the client, so mMRNOnWebClientListener
         * keeps its previous value.
         */
        public void setWebViewClient(MRNOnWebClientListener client) {
            if (getWebView() == null) return;
            knbWebCompat.setOnWebViewClientListener(client);
            mMRNOnWebClientListener = client;
        }

        public KNBWebCompat getKnbWebCompat() {
            return knbWebCompat;
        }

        /**
         * Creates the bridge object exposed to page scripts under JAVASCRIPT_INTERFACE; subclasses
         * can return their own bridge.
         */
        protected RNCWebViewBridge createRNCWebViewBridge(MRNWebViewWrapper webViewWrapper) {
            return new RNCWebViewBridge(webViewWrapper);
        }

        @Nullable
        public MRNOnWebClientListener getRNCWebViewClient() {
            return mMRNOnWebClientListener;
        }

        public void setHasScrollEvent(boolean hasScrollEvent) {
            this.hasScrollEvent = hasScrollEvent;
        }

        public void setSendContentSizeChangeEvents(boolean sendContentSizeChangeEvents) {
            this.sendContentSizeChangeEvents = sendContentSizeChangeEvents;
        }
    }

    /**
     * Forwards the KNB web client callbacks to React Native as loading events.
     */
    static class MRNOnWebClientListener implements OnWebClientListener {
        protected MRNWebViewWrapper webViewWrapper;
        /**
         * Set by onReceivedError and cleared by onPageStarted; while set, onPageFinished emits
         * nothing and event maps report loading as false.
         */
        protected boolean mLastLoadFailed = false;
        @Nullable
        protected ReadableArray mUrlPrefixesForDefaultIntent;

        public MRNOnWebClientListener(MRNWebViewWrapper webViewWrapper) {
            this.webViewWrapper = webViewWrapper;
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            MRNWebViewManager.activeUrl = url;
            if (url.startsWith("js://_")) {
                return false;
            } else {
                dispatchEvent(webViewWrapper,
                        new TopShouldStartLoadWithRequestEvent(webViewWrapper.getId(), createWebViewEvent(webViewWrapper, url)));
                return true;
            }
        }

        protected void emitFinishEvent(String url) {
            dispatchEvent(webViewWrapper,
                    new TopLoadingFinishEvent(webViewWrapper.getId(), createWebViewEvent(webViewWrapper, url)));
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            mLastLoadFailed = true;

            // A finish event is emitted before the error event
            emitFinishEvent(failingUrl);

            WritableMap event = createWebViewEvent(webViewWrapper, failingUrl);
            event.putDouble("code", errorCode);
            event.putString("description", description);
            dispatchEvent(webViewWrapper, new TopLoadingErrorEvent(webViewWrapper.getId(), event));
        }

        @Override
        public void onPageFinished(String url) {
            if (!mLastLoadFailed) {
                webViewWrapper.callInjectedJavaScript();
                emitFinishEvent(url);
            }
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            // A new page load clears the failure flag, so a retry after an error again gets finish
            // events and injected script.
            mLastLoadFailed = false;

            dispatchEvent(webViewWrapper, new TopLoadingStartEvent(webViewWrapper.getId(),
                    createWebViewEvent(webViewWrapper, url)));
        }

        /**
         * Builds the common event payload. loading is true only when the last load did not fail
         * and progress is not 100: at 80 it is true, at 100 false, and after an error false
         * whatever the progress.
         */
        protected WritableMap createWebViewEvent(MRNWebViewWrapper webView, String url) {
            WebView mWebView = webView.getWebView();
            WritableMap event = Arguments.createMap();
            event.putDouble("target", webView.getId());
            event.putString("url", url);
            event.putBoolean("loading", !mLastLoadFailed && mWebView.getProgress() != 100);
            event.putString("title", mWebView.getTitle());
            event.putBoolean("canGoBack", mWebView.canGoBack());
            event.putBoolean("canGoForward", mWebView.canGoForward());
            return event;
        }

        public void setUrlPrefixesForDefaultIntent(ReadableArray specialUrls) {
            mUrlPrefixesForDefaultIntent = specialUrls;
        }

        @Override
        public void onReceivedSslError(SslErrorHandler handler, SslError error) {

        }
    }

    /**
     * Forwards the KNB chrome client and progress callbacks to React Native.
     */
    protected static class MRNOnWebChromeClientListener implements OnWebChromeClientListener, OnProgressChangeListener {
        /**
         * Used to look up MRNWebViewModule when a file chooser is requested.
         */
        protected ReactContext mReactContext;
        protected MRNWebViewWrapper webViewWrapper;

        public MRNOnWebChromeClientListener(ReactContext reactContext, MRNWebViewWrapper webViewWrapper) {
            this.mReactContext = reactContext;
            this.webViewWrapper = webViewWrapper;
        }

        /**
         * Same payload as the web client's builder, except loading depends only on progress, since
         * this listener has no failure flag.
         */
        protected WritableMap createWebViewEvent(MRNWebViewWrapper webView, String url) {
            WebView mWebView = webView.getWebView();
            WritableMap event = Arguments.createMap();
            event.putDouble("target", webView.getId());
            event.putString("url", url);
            event.putBoolean("loading", mWebView.getProgress() != 100);
            event.putString("title", mWebView.getTitle());
            event.putBoolean("canGoBack", mWebView.canGoBack());
            event.putBoolean("canGoForward", mWebView.canGoForward());
            return event;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            String[] acceptTypes = params.getAcceptTypes();
            boolean allowMultiple = (params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
            Intent intent = params.createIntent();
            try {
                return getModule(mReactContext).startPhotoPickerIntent(callback, intent, acceptTypes, allowMultiple);
            } catch (IOException e) {
                e.printStackTrace();

                // Uses an empty URL when the wrapper or its WebView is missing.
                String url = webViewWrapper != null && webViewWrapper.getWebView() != null ? webViewWrapper.getWebView().getUrl() : "";
                WritableMap event = createWebViewEvent(webViewWrapper, url);
                event.putDouble("code", -7.0);
                event.putString("description", e.getMessage());
                dispatchEvent(webViewWrapper, new TopLoadingErrorEvent(webViewWrapper.getId(), event));
                return false;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Returning true marks every console message as handled by this client.
            return true;
        }

        // Required by the listener interface
        @Override
        public boolean onFileChooser(
                ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            // Returns false for this older chooser signature, so it takes no action here.
            return false;
        }

        @Override
        public void onProgressChanged(int newProgress) {
            WebView webView = webViewWrapper.getWebView();
            final String currentUrl = webView.getUrl();
            if (currentUrl != null && activeUrl != null && !currentUrl.equals(activeUrl)) {
                return;
            }
            WritableMap event = Arguments.createMap();
            event.putDouble("target", webViewWrapper.getId());
            event.putString("title", webView.getTitle());
            event.putString("url", currentUrl);
            event.putBoolean("canGoBack", webView.canGoBack());
            event.putBoolean("canGoForward", webView.canGoForward());
            event.putDouble("progress", (float) newProgress / 100);
            dispatchEvent(webViewWrapper, new TopLoadingProgressEvent(webViewWrapper.getId(), event));
        }
    }
}
