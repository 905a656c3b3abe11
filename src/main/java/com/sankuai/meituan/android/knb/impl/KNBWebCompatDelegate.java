/*
 * The whole view is built in code, and it only exists after onCreateView; loads requested earlier
 * wait in pendingUrl. The JS wrapper is injected after every finished page, while the native
 * object is registered once per WebView. A page call goes from NativeBridge on a WebView thread to
 * the main thread, into a new BridgeManager kept in bridges, and back through loadJs. Activity and
 * permission results fan out to every kept bridge. onDestroy releases the bridges and the WebView,
 * and later calls meet a null WebView.
 */
package com.sankuai.meituan.android.knb.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.ui.TitansUIManager;
import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;
import com.sankuai.meituan.android.knb.listener.OnProgressChangeListener;
import com.sankuai.meituan.android.knb.listener.OnWebChromeClientListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The web container behind {@link KNBWebCompat}: a title bar over a WebView. Pages call native
 * handlers through the "KNBNative" JS interface ({@code KNB.invoke(method, args, callback)} in the
 * page); each call runs on the main thread through a {@link BridgeManager}, and its result goes
 * back to {@code KNB._callback(callbackId, result)}. file:// pages load only from folders in
 * {@link KNBConfig#FILE_PROTOCOL_WHITE_LIST}.
 */
public class KNBWebCompatDelegate implements KNBWebCompat, JsHost {

    /**
     * Must match the object name that BRIDGE_JS calls and that onDestroy removes.
     */
    public static final String JS_INTERFACE = "KNBNative";

    /**
     * The _native guard makes repeated injection into the same document a no-op. Callback ids run
     * 'cb1', 'cb2', and so on, and each entry is deleted on its first reply, so a callback fires
     * at most once. Missing args are sent as "{}". _publish dispatches a bubbling, cancelable DOM
     * event of the given name on document.
     */
    private static final String BRIDGE_JS = "(function(){if(window.KNB&&window.KNB._native)return;"
            + "var cbs={},n=0;window.KNB={_native:true,"
            + "invoke:function(m,a,cb){var id='cb'+(++n);cbs[id]=cb;" + JS_INTERFACE + ".invoke(m,JSON.stringify(a||{}),id);},"
            + "_callback:function(id,r){var f=cbs[id];delete cbs[id];if(f)f(r);},"
            + "_publish:function(e){var ev=document.createEvent('Event');ev.initEvent(e,true,true);document.dispatchEvent(ev);}};})();";

    /**
     * Used by runOnMain to post work from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the list itself. Each page call adds one manager, and the list
     * is cleared only in onDestroy.
     */
    private final List<BridgeManager> bridges = new ArrayList<>();
    /**
     * May be null, as when the factory is called without arguments.
     */
    private final Bundle arguments;

    /**
     * Set in onCreate, or taken from the inflater in onCreateView when onCreate gave none.
     */
    private Context context;
    private WebView webView;
    private LinearLayout titleBar;
    private ImageView backView;
    private TextView titleView;
    /**
     * Read when the view is built, and applied at once if invisibleTitleBar runs after that.
     */
    private boolean titleBarVisible;
    private TitansUIManager uiManager;
    /**
     * A load requested before the WebView exists. A later request replaces it, and onCreateView
     * starts it once.
     */
    private String pendingUrl;
    private Map<String, String> pendingHeaders;

    private OnFinishHandler finishHandler;
    private OnAnalyzeParamsListener analyzeParamsListener;
    private OnWebClientListener webClientListener;
    private OnWebChromeClientListener webChromeClientListener;
    private OnProgressChangeListener progressChangeListener;

    /**
     * setUIManager works before or after the view exists: applyUIManager skips while backView is
     * null and runs again in onCreateView.
     */
    private final WebSettings webSettings = new WebSettings() {
        @Override
        public void setUIManager(TitansUIManager manager) {
            uiManager = manager;
            applyUIManager();
        }

        @Override
        public void invisibleTitleBar() {
            titleBarVisible = false;
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
        }
    };

    private final WebHandler webHandler = new WebHandler() {
        @Override
        public void loadUrl(String url) {
            KNBWebCompatDelegate.this.loadUrl(url);
        }
    };

    /**
     * Type 0 shows the title bar; 1 and any other value hide it.
     */
    public KNBWebCompatDelegate(int type, Bundle arguments) {
        this.titleBarVisible = type == 0;
        this.arguments = arguments;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        this.context = context;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Falls back to the inflater's context so that getActivity and getContext have one to work
        // with.
        Context viewContext = context != null ? context : inflater.getContext();
        if (context == null) {
            context = viewContext;
        }
        LinearLayout root = new LinearLayout(viewContext);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new LinearLayout(viewContext);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.WHITE);
        // 48dp is both the bar height and the square size of the back button; at density 2.0 this
        // is 96 px.
        int barHeight = dp(viewContext, 48);
        backView = new ImageView(viewContext);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setContentDescription("back");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(backView, new LinearLayout.LayoutParams(barHeight, barHeight));
        titleView = new TextView(viewContext);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 lets the title take the space left after the back button.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        webView = new WebView(viewContext);
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        String userAgent = settings.getUserAgentString();
        // The app part is appended after a space; with no default user agent, it becomes the whole
        // string.
        settings.setUserAgentString((userAgent == null ? "" : userAgent + " ") + TitansWebManager.ua());
        // Registered before any load, so the first page can already reach window.KNBNative;
        // window.KNB only appears after onPageFinished injects BRIDGE_JS.
        webView.addJavascriptInterface(new NativeBridge(), JS_INTERFACE);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new Chrome());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Applies a UI manager that was set before the back view existed.
        applyUIManager();
        // pendingUrl is cleared before loading, so the held request starts only once; null headers
        // become an empty map.
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            webView.loadUrl(url, pendingHeaders == null ? Collections.<String, String>emptyMap() : pendingHeaders);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restoring brings back the WebView's history and current page, which also makes getUrl
        // non-null below.
        if (webView != null && savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        String url = arguments == null ? null : arguments.getString("url");
        // Loads the container's own "url" argument only when the WebView has no page yet, that is,
        // when it was neither restored nor already loaded.
        if (!TextUtils.isEmpty(url) && webView != null && webView.getUrl() == null) {
            loadUrl(url);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // onStart and onStop have nothing to forward; resume and pause reach the WebView only
        // while it exists.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Iterates over a copy, so the lock on bridges is not held while each manager is torn
        // down; the list is cleared afterwards.
        for (BridgeManager bridge : snapshot()) {
            bridge.destory();
        }
        synchronized (bridges) {
            bridges.clear();
        }
        if (webView != null) {
            webView.removeJavascriptInterface(JS_INTERFACE);
            // The field is set to null after destroy, so later loadJs, getCapture, lifecycle and
            // back calls fall through their null checks.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (webView != null && outState != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every manager created since the view was built gets the result, not only the latest one.
        for (BridgeManager bridge : snapshot()) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BridgeManager bridge : snapshot()) {
            bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first, then asks the finish handler, where true
        // consumes the press, and only then finishes the Activity. Without an Activity, nothing
        // happens.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        OnFinishHandler handler = finishHandler;
        if (handler != null && handler.onFinish()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * Refuses file:// urls outside the white-listed folders; loads nothing until the view exists.
     */
    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // Null or empty urls are dropped without any callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String target = url;
        OnAnalyzeParamsListener analyzer = analyzeParamsListener;
        if (analyzer != null) {
            String analyzed = analyzer.onAnalyzeParams(url);
            // An empty rewrite keeps the original; for example, an analyzer returning "" leaves
            // url unchanged.
            if (!TextUtils.isEmpty(analyzed)) {
                target = analyzed;
            }
        }
        // The white-list check runs on the rewritten target. A refused file url is reported to the
        // client listener as ERROR_UNSUPPORTED_SCHEME with that url, and nothing loads.
        if (!isAllowedFile(target)) {
            OnWebClientListener listener = webClientListener;
            if (listener != null) {
                listener.onReceivedError(WebViewClient.ERROR_UNSUPPORTED_SCHEME, "file not in white list", target);
            }
            return;
        }
        if (webView == null) {
            // Headers are held with the url and used when onCreateView starts the load.
            pendingUrl = target;
            pendingHeaders = headers;
            return;
        }
        // WebView.loadUrl with headers takes a map, so null becomes an empty map.
        webView.loadUrl(target, headers == null ? Collections.<String, String>emptyMap() : headers);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }

    @Override
    public WebHandler getWebHandler() {
        return webHandler;
    }

    @Override
    public void setOnFinishHandler(OnFinishHandler handler) {
        this.finishHandler = handler;
    }

    @Override
    public void setOnAnalyzeParamsListener(OnAnalyzeParamsListener listener) {
        this.analyzeParamsListener = listener;
    }

    @Override
    public void setOnWebViewClientListener(OnWebClientListener listener) {
        this.webClientListener = listener;
    }

    @Override
    public void setOnWebChromeClientListener(OnWebChromeClientListener listener) {
        this.webChromeClientListener = listener;
    }

    @Override
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    // ---- JsHost

    @Override
    public Activity getActivity() {
        Context ctx = context;
        // An Activity is itself a ContextWrapper, so it is tested before unwrapping. A chain that
        // ends in a non-wrapper context gives null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void loadJs(final String js) {
        // evaluateJavascript has to run on the UI thread. The null check sits inside the task
        // because the view may be destroyed between posting and running.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(js, null);
                }
            }
        });
    }

    @Override
    public void publish(String event) {
        // JSONObject.quote turns the event name into an escaped JS string literal. The guards keep
        // the script quiet on pages where BRIDGE_JS has not run yet.
        loadJs("window.KNB&&KNB._publish&&KNB._publish(" + JSONObject.quote(event) + ")");
    }

    @Override
    public JSONObject getResult() {
        return null;
    }

    @Override
    public void getCapture(String query, CaptureJsHandler.BitmapCallbackListener listener) {
        // A view that has not been laid out has zero size, and the listener then gets a null
        // bitmap. Drawing happens synchronously on the calling thread.
        WebView view = webView;
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            listener.onGetBitmap(null, Bitmap.CompressFormat.JPEG);
            return;
        }
        try {
            // ARGB_8888 takes 4 bytes a pixel; for example, 1080 by 1920 needs 8,294,400 bytes,
            // and running out goes to onOOM.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onGetBitmap(bitmap, Bitmap.CompressFormat.JPEG);
        } catch (OutOfMemoryError e) {
            listener.onOOM();
        }
    }

    /**
     * Runs one bridge call from the page; its result goes back to the page's callback.
     */
    void invokeBridge(String method, String args, final String callbackId) {
        BridgeManager bridge = new BridgeManager(this, new JsCallback() {
            @Override
            public void jsCallback(JSONObject result) {
                // The callback id is quoted as a JS string, and the result is written as a JSON
                // object literal; a null result sends an empty object.
                loadJs("window.KNB&&KNB._callback&&KNB._callback(" + JSONObject.quote(callbackId) + ","
                        + (result == null ? "{}" : result.toString()) + ")");
            }
        });
        // The manager is added before invoke, so results of an Activity or permission request it
        // starts during invoke can reach it.
        synchronized (bridges) {
            bridges.add(bridge);
        }
        bridge.invoke(method, args, callbackId);
    }

    private List<BridgeManager> snapshot() {
        synchronized (bridges) {
            return new ArrayList<>(bridges);
        }
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once, keeping its order with the caller's work; from
        // other threads it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private void applyUIManager() {
        TitansUIManager manager = uiManager;
        // A back icon id of 0 keeps the default icon.
        if (manager != null && backView != null && manager.getBackIconId() != 0) {
            backView.setImageResource(manager.getBackIconId());
        }
    }

    private static boolean isAllowedFile(String url) {
        Uri uri = Uri.parse(url);
        // Only file urls are checked; http, https, other schemes and urls without a scheme all
        // pass. The scheme test ignores case.
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        String folder;
        try {
            // Canonicalizing resolves ".." and links before the folder test; for example,
            // /sdcard/web/../x/a.html is checked as folder /sdcard/x. List entries are compared
            // exactly as stored.
            folder = new File(path).getCanonicalFile().getParent();
        } catch (IOException e) {
            return false;
        }
        // A path with no parent, such as "/", is refused.
        if (folder == null) {
            return false;
        }
        for (String allowed : KNBConfig.getStringListConfig(KNBConfig.FILE_PROTOCOL_WHITE_LIST, null)) {
            // Appending the separator stops sibling matches. With /files/web allowed,
            // /files/web/sub/a.html passes, while /files/webx/a.html fails because /files/webx
            // neither equals /files/web nor starts with /files/web/. An empty list refuses every
            // file url.
            if (allowed != null && (folder.equals(allowed) || folder.startsWith(allowed + File.separator))) {
                return true;
            }
        }
        return false;
    }

    private static int dp(Context context, int value) {
        // The cast truncates; for example, 48dp at density 1.5 is 72 px exactly, while 17 at 1.33
        // gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * The object pages reach as window.KNBNative; called on a WebView thread.
     */
    public final class NativeBridge {
        @JavascriptInterface
        public void invoke(final String method, final String args, final String callbackId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    invokeBridge(method, args, callbackId);
                }
            });
        }
    }

    private final class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true cancels the navigation, so a link to a file outside the white list
            // simply goes nowhere, with no error callback. Otherwise the listener decides, and
            // without one the WebView loads normally.
            if (!isAllowedFile(request.getUrl().toString())) {
                return true;
            }
            OnWebClientListener listener = webClientListener;
            return listener != null && listener.shouldOverrideUrlLoading(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            OnWebClientListener listener = webClientListener;
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injected after every finished page, because a new document loses window.KNB; the
            // script's guard makes repeats harmless.
            view.evaluateJavascript(BRIDGE_JS, null);
            if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                titleView.setText(view.getTitle());
            }
            OnWebClientListener listener = webClientListener;
            if (listener != null) {
                listener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            OnWebClientListener listener = webClientListener;
            // Only main-frame failures are reported; errors of images, scripts and other
            // sub-resources are ignored.
            if (listener != null && request.isForMainFrame()) {
                listener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            OnWebClientListener listener = webClientListener;
            if (listener != null) {
                listener.onReceivedSslError(handler, error);
            } else {
                // With no listener, SSL errors are always cancelled, so the page does not load.
                handler.cancel();
            }
        }
    }

    private final class Chrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            OnProgressChangeListener listener = progressChangeListener;
            if (listener != null) {
                listener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleView != null) {
                // Sets whatever title the page reports; onPageFinished sets it again only when the
                // title is non-empty.
                titleView.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            OnWebChromeClientListener listener = webChromeClientListener;
            // Returning false tells the WebView that no chooser was shown, so the callback is left
            // unused.
            return listener != null && listener.onShowFileChooser(callback, params);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            OnWebChromeClientListener listener = webChromeClientListener;
            // False lets the WebView apply its default console handling.
            return listener != null && listener.onConsoleMessage(message);
        }
    }
}
