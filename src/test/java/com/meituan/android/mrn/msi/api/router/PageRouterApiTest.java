package com.meituan.android.mrn.msi.api.router;

import static com.meituan.android.mrn.msi.MrnMsiPortal.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.msi.MrnMsiPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The page router APIs (scope "mrn") after the app's start, called through the engine's MSIBridge module
 * of an MRN page opened by the router; the page's container hands its activity results to the API.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the MRN launch, which tracks the open pages, runs once per sandbox.
@Config(instrumentedPackages = "com.meituan.android.mrn.msi.api.router")
public class PageRouterApiTest {
    private static final String URL = "imeituan://www.meituan.com/mrn?mrn_biz=shop&mrn_entry=main&mrn_component=detail";

    @Test
    public void opensForResultListsSwitchesAndCloses() throws Exception {
        MrnMsiPortal page = new MrnMsiPortal();

        // A page opened for a result: its answer comes back once the container has the result.
        AtomicReference<String> answer = page.call("openUrlWithResultCustom",
                "{\"url\":\"" + URL + "\",\"params\":{\"sku\":42},\"options\":{\"requestCode\":9}}");
        ShadowActivity.IntentForResult started = MrnMsiPortal.nextStartedForResult(page.page);
        assertEquals(URL, started.intent.getDataString());
        assertEquals(9, started.requestCode);
        assertEquals("{\"sku\":42}", started.intent.getStringExtra("mrn_arg"));
        shadowOf(page.page).callOnActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"paid\":true}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JsonObject opened = body(answer.get());
        assertEquals(Activity.RESULT_OK, opened.get("resultCode").getAsInt());
        assertEquals(9, opened.get("requestCode").getAsInt());
        assertEquals("{\"paid\":true}", opened.get("resultData").getAsString());

        // The open containers, oldest first: the MRN page, then a screen opened above it.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        JsonArray containers = body(page.invoke("listContainersSync", "{}")).getAsJsonArray("result");
        JsonObject mrn = containers.get(containers.size() - 2).getAsJsonObject();
        assertEquals(String.valueOf(page.page.hashCode()), mrn.get("id").getAsString());
        assertEquals("native", containers.get(containers.size() - 1).getAsJsonObject().get("type").getAsString());

        // Switching to the MRN page finishes the screens above it.
        JsonObject switched = body(page.call("switchPage", "{\"id\":\"" + page.page.hashCode() + "\",\"url\":\"" + URL + "\"}").get());
        assertEquals("startActivity", switched.get("action").getAsString());
        assertTrue(top.isFinishing());
        assertFalse(page.page.isFinishing());

        // Closing closes the current page.
        assertTrue(body(page.call("closeWithParams", "{}").get()).get("result").getAsBoolean());
        assertTrue(page.page.isFinishing());
    }
}
