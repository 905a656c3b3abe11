/*
 * Runs an MRN page's web view against Robolectric's ShadowWebView, which records loads, evaluated
 * scripts and JS interfaces. The first test follows a page load, the injected script, a message
 * from the page through the bridge object, and a message from the app through a JS command. The
 * second test calls the chrome client's file chooser hook and feeds a picked file back through the
 * result of the page's activity.
 */
package com.meituan.android.mrn.component.mrnwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

/** The web view in an MRN page loads its source, runs the injected script and passes messages both ways. */
@RunWith(RobolectricTestRunner.class)
public class MRNWebViewTest {

    @Test
    public void loadsSourceInjectsScriptAndPassesMessages() throws Exception {
        ComponentHost host = new ComponentHost();
        String url = "https://page.test/index.html";
        MRNWebViewManager.MRNWebViewWrapper view = (MRNWebViewManager.MRNWebViewWrapper) host.create(2, "MRNWebView",
                JavaOnlyMap.of("source", JavaOnlyMap.of("uri", url), "messagingEnabled", true,
                        "injectedJavaScript", "window.ready = 1"));
        host.page.page.getReactRootView().addView(view);
        WebView webView = view.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        // The source map's uri is loaded as soon as the view has been created from its props.
        assertEquals(url, shadow.getLastLoadedUrl());

        // The shadow fires no page callbacks itself, so the test calls onPageFinished by hand. The
        // injected script is then evaluated with a semicolon after it, and JS gets
        // topLoadingFinish with the url.
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.ready = 1;"));
        assertEquals(url, host.events("topLoadingFinish").get(0).getString("url"));

        ((MRNTitansWebViewWrapper.RNCWebViewBridge) shadow.getJavascriptInterface("MRNWebView")).postMessage("from page");
        host.settle();
        assertEquals("from page", host.events("topMessage").get(0).getString("data"));

        // The post-message command pushes the string into the page by evaluating script, wrapped
        // as a JSON object under data.
        host.command(2, MRNWebViewManager.COMMAND_POST_MESSAGE, JavaOnlyArray.of("from app"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("{\"data\":\"from app\"}"));
    }

    /** A page's file input opens the chooser from the page's activity, and the picked file goes back to the page. */
    @Test
    public void fileInputGetsThePickedFile() throws Exception {
        ComponentHost host = new ComponentHost();
        MRNWebViewManager.MRNWebViewWrapper view = (MRNWebViewManager.MRNWebViewWrapper) host.create(2, "MRNWebView",
                JavaOnlyMap.of("source", JavaOnlyMap.of("html", "<input type=file>")));
        WebView webView = view.getWebView();
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The params ask for one image through ACTION_GET_CONTENT. picked::set stands in for the
        // callback the page gets its files through, and a true return means the view has taken the
        // request on.
        boolean opened = shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked::set,
                new WebChromeClient.FileChooserParams() {
                    @Override public int getMode() { return MODE_OPEN; }
                    @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    @Override public boolean isCaptureEnabled() { return false; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                    @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
                });
        assertTrue(opened);

        ShadowActivity page = shadowOf(host.page.page);
        // The next activity started for a result from the page's activity must be a chooser.
        Intent chooser = CommonAppStart.recorded(() -> page.getNextStartedActivityForResult()).intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/photo/7");
        CommonAppStart.recorded(() -> {
            // Answering the chooser with RESULT_OK and the file as data must hand exactly that Uri
            // to the page's callback.
            page.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
            return null;
        });
        assertEquals(file, picked.get()[0]);
    }
}
