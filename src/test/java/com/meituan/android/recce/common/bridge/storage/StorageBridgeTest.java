/*
 * Checks that the storage bridges keep values per bundle name and that a page without a bundle
 * name stores nothing. The four storage bridge classes are registered under the names the pages
 * call. Pages are opened by URL and called synchronously through invokeForBytes, and the answers
 * are decoded as UTF-8 JSON text. Pages with the same bundle name share values whatever their
 * version query, while a different name sees nothing. The nameless case is also checked directly
 * against CIPStorageCenter.
 */
package com.meituan.android.recce.common.bridge.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonArray;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.common.bridge.request.NetworkBridgeTest;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The storage bridges keep a key/value store per bundle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageBridgeTest {

    /**
     * One activity per test hosts every page opened through page().
     */
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Reuses the environment provider from NetworkBridgeTest.
        Recce.init(app, NetworkBridgeTest.ENV);
        // RecceBridgePlugin registers these names; it stays out of the build until the MSI bridge compiles.
        Map<String, Class<? extends BaseBridge>> names = new HashMap<>();
        names.put("setStorage", SetStorageBridge.class);
        names.put("getStorage", GetStorageBridge.class);
        names.put("removeStorage", RemoveStorageBridge.class);
        names.put("clearStorage", ClearStorageBridge.class);
        // The provider returns the same four-entry map on each call.
        Bridge.registerProvider(() -> names);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call builds a new RecceRootView and context, so stored values must outlive the page
     * that wrote them.
     */
    private Bridge page(String url) {
        return new RecceRootView(new RecceContextBuilder(activity, url).build()).getRecceContext().getBridge();
    }

    /**
     * Adds every argument as a JSON string and decodes the answer bytes as UTF-8.
     */
    private static String call(Bridge bridge, String name, String... args) throws Exception {
        JsonArray params = new JsonArray();
        for (String arg : args) {
            params.add(arg);
        }
        return new String(bridge.invokeForBytes(name, params), StandardCharsets.UTF_8);
    }

    @Test
    public void valuesAreKeptPerBundleAndCanBeRemovedOrCleared() throws Exception {
        Bridge cashier = page("recce://cashier?version=1");
        Bridge other = page("recce://other");
        call(cashier, "setStorage", "k", "v");
        call(cashier, "setStorage", "k2", "w");
        // A new cashier page with no version reads what cashier?version=1 stored, so the key space
        // is the bundle name, not the version.
        assertEquals("{\"result\":\"v\"}", call(page("recce://cashier"), "getStorage", "k"));
        // A key never set in this bundle answers an empty result rather than an error.
        assertEquals("{\"result\":\"\"}", call(other, "getStorage", "k"));

        // Removes only k; k2 stays until clearStorage.
        call(cashier, "removeStorage", "k");
        assertEquals("{\"result\":\"\"}", call(cashier, "getStorage", "k"));
        assertEquals("{\"result\":\"w\"}", call(cashier, "getStorage", "k2"));
        call(cashier, "clearStorage");
        assertEquals("{\"result\":\"\"}", call(cashier, "getStorage", "k2"));
    }

    @Test
    public void aPageWithoutBundleNameStoresNothingAndGetsEmptyAnswers() throws Exception {
        // The URL has no host, so the page has no bundle name.
        Bridge nameless = page("recce://?version=1");
        // Both calls answer zero bytes instead of a JSON result.
        assertArrayEquals(new byte[0], nameless.invokeForBytes("setStorage", params("nameless", "v")));
        assertArrayEquals(new byte[0], nameless.invokeForBytes("getStorage", params("nameless")));
        // The store named here must hold nothing under the key the nameless page tried to set.
        assertEquals("", CIPStorageCenter.instance(activity, "pay_recce_bundle_").getString("nameless", ""));
    }

    /**
     * Builds the same string array as call() but returns it for raw invokeForBytes checks.
     */
    private static JsonArray params(String... args) {
        JsonArray params = new JsonArray();
        for (String arg : args) {
            params.add(arg);
        }
        return params;
    }
}
