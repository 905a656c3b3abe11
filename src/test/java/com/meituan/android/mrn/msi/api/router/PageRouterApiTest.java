package com.meituan.android.mrn.msi.api.router;

import static com.meituan.android.mrn.msi.MrnMsiPortal.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.IOnActivityResultListener;
import com.meituan.android.mrn.msi.MrnMsiPortal;
import com.meituan.android.mrn.router.MRNActivityLifecycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The page router APIs (scope "mrn"), called through an MRN page's MSI portal, whose context is
 * the page's React context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageRouterApiTest {
    private static final String URL = "imeituan://www.meituan.com/mrn?mrn_biz=shop&mrn_entry=main&mrn_component=detail";

    @Test
    public void opensForResultListsSwitchesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        MRNActivityLifecycleManager.getInstance().register(app);
        MrnMsiPortal page = new MrnMsiPortal(app);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        page.current = Robolectric.buildActivity(Activity.class).setup().get();

        // A page opened for a result: its answer comes back once the container reports the result.
        AtomicReference<String> answer = page.call("openUrlWithResultCustom",
                "{\"url\":\"" + URL + "\",\"params\":{\"sku\":42},\"options\":{\"requestCode\":9}}");
        ShadowActivity.IntentForResult started = shadowOf(page.current).getNextStartedActivityForResult();
        assertEquals(URL, started.intent.getDataString());
        assertEquals(9, started.requestCode);
        assertEquals("{\"sku\":42}", started.intent.getStringExtra("mrn_arg"));
        IOnActivityResultListener.OnActivityResultEventObject result = new IOnActivityResultListener.OnActivityResultEventObject();
        result.setResult(page.current, 9, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"paid\":true}"));
        MRNEventEmitter.INSTANCE.emit(IOnActivityResultListener.EVENT_ON_ACTIVITY_RESULT, result,
                MRNEventEmitter.buildEventGroupLimitedToReactContext(page.reactContext, "MRNOnActivityResultListener"));
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject opened = body(answer.get());
        assertEquals(Activity.RESULT_OK, opened.get("resultCode").getAsInt());
        assertEquals(9, opened.get("requestCode").getAsInt());
        assertEquals("{\"paid\":true}", opened.get("resultData").getAsString());

        // The open containers, oldest first.
        JsonArray containers = body(page.invoke("listContainersSync", "{}")).getAsJsonArray("result");
        assertEquals(2, containers.size());
        assertEquals(String.valueOf(first.hashCode()), containers.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("native", containers.get(1).getAsJsonObject().get("type").getAsString());

        // Switching to the first page finishes the pages above it.
        JsonObject switched = body(page.call("switchPage", "{\"id\":\"" + first.hashCode() + "\",\"url\":\"" + URL + "\"}").get());
        assertEquals("startActivity", switched.get("action").getAsString());
        assertTrue(page.current.isFinishing());
        assertFalse(first.isFinishing());

        // Closing closes the current page.
        page.current = first;
        assertTrue(body(page.call("closeWithParams", "{}").get()).get("result").getAsBoolean());
        assertTrue(first.isFinishing());
    }
}
