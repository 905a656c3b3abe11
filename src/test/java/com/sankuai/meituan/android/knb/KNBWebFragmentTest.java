/*
 * Hosts KNBWebFragment in a Robolectric FragmentActivity and checks what its WebView loads and how
 * the JavaScript bridge answers. showPage adds a fragment for a url and returns its WebView once
 * the transaction has committed. The first test initialises KNBWebManager, loads an http page,
 * calls the bridge's invoke through reflection and reads the callback script that the shadow
 * WebView records. The second test sets the file-protocol white list and checks that a local file
 * loads only when its folder is listed.
 */
package com.sankuai.meituan.android.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sankuai.meituan.android.knb.impl.KNBWebCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KNBWebFragmentTest {

    /**
     * commitNow runs the transaction synchronously, so the fragment is attached before
     * getWebCompat is read.
     */
    private static WebView showPage(FragmentActivity activity, String url) {
        KNBWebFragment fragment = new KNBWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getWebCompat().getWebView();
    }

    @Test
    public void pageLoadsAndARegisteredHandlerAnswersItsCall() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KNBWebManager.init(activity.getApplication(), null, "catx", 713, null, null);

        // A loopback url; the shadow WebView only records the url, so nothing needs to serve it.
        WebView webView = showPage(activity, "http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("KNB/"));

        // What the page's KNB.invoke("getAccessibilityStatus", {}, cb) calls.
        Object bridge = shadowOf(webView).getJavascriptInterface(KNBWebCompatDelegate.JS_INTERFACE);
        // The bridge's class is not referenced directly, so its invoke(method, params, callbackId)
        // is found by reflection.
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.invoke(bridge, "getAccessibilityStatus", "{}", "cb1");
        // Idling the main looper runs any posted reply before the last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The reply calls KNB._callback with the callback id first, guarded by checks that
        // window.KNB and KNB._callback exist.
        assertTrue(js, js.startsWith("window.KNB&&KNB._callback&&KNB._callback(\"cb1\","));
        assertTrue(js, js.contains("\"status\":\"success\"") && js.contains("\"enabled\":false"));

        // An unknown method name still gets a reply on its own callback id, with status fail.
        invoke.invoke(bridge, "no.such.method", "{}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"cb2\"") && js.contains("\"status\":\"fail\""));
    }

    @Test
    public void localFilesLoadOnlyFromWhiteListedFolders() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File dir = new File(activity.getFilesDir(), "pages");
        String url = "file://" + new File(dir, "index.html").getAbsolutePath();

        // An empty white list blocks the file url: nothing is loaded, so no url is recorded.
        KNBConfig.setConfig(KNBConfig.FILE_PROTOCOL_WHITE_LIST, Collections.<String>emptyList());
        assertNull(shadowOf(showPage(activity, url)).getLastLoadedUrl());

        List<String> whiteList = new ArrayList<>();
        // The folder's canonical path is listed; the page file is never created, because only the
        // loaded url is checked.
        whiteList.add(dir.getCanonicalPath());
        KNBConfig.setConfig(KNBConfig.FILE_PROTOCOL_WHITE_LIST, whiteList);
        WebView webView = showPage(activity, url);
        assertNotNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
