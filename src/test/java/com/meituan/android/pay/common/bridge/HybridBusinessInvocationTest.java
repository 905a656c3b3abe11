/*
 * Calls the pay JS bridge handlers that the app registers, as a web page would, and follows the
 * container they open. pay.hybridBusinessInvocation starts PayActivity for request 43707. The page
 * in it reads its init params and reports rendering through further bridge calls. The caller's
 * handler turns the container's result into its answer. Every answer from every call is collected
 * in one list, in arrival order.
 */
package com.meituan.android.pay.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.pay.PayAppStart;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.pay.common.activity.PayActivity;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.business.BusinessWebFragment;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page's "pay.hybridBusinessInvocation" opens the business page in the pay container
 * (PayActivity) and gets the page's result back; a page that does not load in time closes with
 * 703711 (the caller answers 20102), or, with open_refresh, offers a retry until the page renders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PayAppStart.SANDBOX)
public class HybridBusinessInvocationTest {

    /**
     * Shared by every call in a test, so an answer's index depends on the order of the calls.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private FragmentActivity caller;

    @Before
    public void setUp() {
        PayAppStart.start();
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Runs the first handler registered under the bridge method name, on behalf of the given page.
     * The handler is returned so its onActivityResult can be driven later.
     */
    private BaseJsHandler call(String method, Activity page, String args) throws Exception {
        return CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, method).get(0),
                page, args, answers::add);
    }

    /**
     * Issues one invocation for the wallet scene and builds the PayActivity it started. The
     * open_refresh flag is written as a JSON boolean.
     */
    private PayActivity openContainer(boolean openRefresh) throws Exception {
        BaseJsHandler handler = call("pay.hybridBusinessInvocation", caller,
                "{\"scene\":\"wallet\",\"url\":\"https://pay.example/biz.html\",\"business_params\":{\"a\":1},"
                        + "\"open_refresh\":" + openRefresh + "}");
        ShadowActivity.IntentForResult started = PayAppStart.started(caller);
        // 43707 is the request code that hybridBusinessInvocation uses for the container.
        assertEquals(43707, started.requestCode);
        return Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
    }

    @Test
    public void jsCallerOpensTheBusinessPageAndGetsItsResult() throws Exception {
        BaseJsHandler handler = call("pay.hybridBusinessInvocation", caller,
                "{\"scene\":\"wallet\",\"url\":\"https://pay.example/biz.html\",\"business_params\":{\"a\":1}}");
        ShadowActivity.IntentForResult started = PayAppStart.started(caller);
        assertEquals(43707, started.requestCode);
        assertEquals(PayActivity.class.getName(), caller.getPackageManager()
                .resolveActivity(started.intent, 0).activityInfo.name);

        PayActivity page = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof BusinessWebFragment);
        // The container loads the URL with the bridge name and scene appended as query parameters.
        assertTrue(fragment.getArguments().getString("url").startsWith(
                "https://pay.example/biz.html?source_bridge=pay.hybridBusinessInvocation&bridge_scene=wallet"));
        // The page gets its init params from the container's intent.
        call("pay.hybridObtainInitParams", page, "{}");
        // The invocation has not answered yet, so the first answer in the list is the init params.
        assertEquals(1, answers.get(0).getJSONObject("business_params").getInt("a"));

        // The page's result goes back to the JS caller, once.
        handler.onActivityResult(43707, Activity.RESULT_OK, new Intent().putExtra("result", "{\"paid\":false}"));
        // One answer for the init params and one for the page result. The result JSON is passed
        // through as the answer.
        assertEquals(2, answers.size());
        assertFalse(answers.get(1).getBoolean("paid"));
    }

    @Test
    public void missingArgsAnswer20101() throws Exception {
        // Without url and business_params the call answers 20101 at once.
        call("pay.hybridBusinessInvocation", caller, "{\"scene\":\"wallet\"}");
        assertEquals(20101, answers.get(0).getInt("errorCode"));
        // Nothing was started, either directly or through the recorded launches.
        assertEquals(null, PayAppStart.started(caller));
    }

    @Test
    public void pageThatDoesNotLoadInTimeClosesWith703711() throws Exception {
        PayActivity page = openContainer(false);
        // A second invocation, whose handler receives the container's result below.
        BaseJsHandler handler = call("pay.hybridBusinessInvocation", caller,
                "{\"scene\":\"wallet\",\"url\":\"https://pay.example/biz.html\",\"business_params\":{}}");
        // Advances the main looper's clock by 8000 ms so the page's load timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));

        assertTrue(page.isFinishing());
        assertEquals(703711, shadowOf(page).getResultCode());
        // The container's 703711 result is fed back, and the caller answers 20102.
        handler.onActivityResult(43707, 703711, null);
        assertEquals(20102, answers.get(answers.size() - 1).getInt("errorCode"));
    }

    @Test
    public void withOpenRefreshATimeoutOffersRetryUntilThePageRenders() throws Exception {
        PayActivity page = openContainer(true);
        // The same wait, but with open_refresh the timeout shows a retry dialog instead of closing
        // the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertFalse(page.isFinishing());

        // The page reports it has rendered: the retry dialog goes and the page stays.
        call("pay.hybridRenderSuccess", page, "{}");
        // A render report dismisses the open retry dialog.
        assertFalse(retry.isShowing());
        assertFalse(page.isFinishing());
    }
}
