package com.meituan.android.mrn.component.mrnwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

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
        assertEquals(url, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.ready = 1;"));
        assertEquals(url, host.events("topLoadingFinish").get(0).getString("url"));

        ((MRNTitansWebViewWrapper.RNCWebViewBridge) shadow.getJavascriptInterface("MRNWebView")).postMessage("from page");
        host.settle();
        assertEquals("from page", host.events("topMessage").get(0).getString("data"));

        host.command(2, MRNWebViewManager.COMMAND_POST_MESSAGE, JavaOnlyArray.of("from app"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("{\"data\":\"from app\"}"));
    }
}
