package com.meituan.android.payrouter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.meituan.android.common.CommonAppStart.recorded;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.meituan.acatx.MainApplication;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.load.RouterLoadResultData;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In the started app: a sign-pay route takes the common decision module from the service
 * registry, which waits on the sign-pay decision data the pay server answers (registered provider)
 * or on its 30-second timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, instrumentedPackages = "com.meituan.android.payrouter.router")
public class SignPayDecisionTest {

    private static final LocalHttpServer.Response DECISION_DATA = new LocalHttpServer.Response(200, "application/json",
            ("{\"data\":{\"productType\":\"sign_pay\",\"allData\":{\"sign_pay\":{\"decisionType\":"
                    + "\"router_adapter_type_hybrid_sign_pay_neo\",\"downgradeList\":[\"router_adapter_type_native_sign_pay\"]}}}}")
                    .getBytes(StandardCharsets.UTF_8));

    private BillingServer server;
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        CommonAppStart.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private final PayRouterCallback listener = new PayRouterCallback() {
        @Override
        public void onRouterError(String routerType, int errorCode, String message) {
            errors.add(routerType + " " + errorCode + " " + message);
        }
    };

    private String startSignPay(PayBaseActivity activity) {
        return RouterRegistry.startSignPay(new RouterRequestData(new HashMap<String, Serializable>()), activity, listener);
    }

    private void waitForError() throws InterruptedException {
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The server's table decides: its product's adapters are tried in turn (the sign-pay pages are
     * not in the app, so each falls back), and once they are used up the decision ends the route;
     * the data is asked for once and the timeout stays quiet.
     */
    @Test
    public void aSignPayRouteDecidesOnTheServersDecisionData() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server.route("/cashier/signpayrouter", (path, query) -> {
            asked.add(path);
            return DECISION_DATA;
        });
        startSignPay(Robolectric.buildActivity(PayBaseActivity.class).setup().get());
        waitForError();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Collections.singletonList("router_type_sign_pay 1 decision failure chooseAdapter is empty by decision"), errors);
        assertEquals(1, asked.size());
    }

    /**
     * The page is recreated after the decision: the restored route still reads the server's table,
     * so a downgrade to the same product finds its adapters used up instead of losing the table.
     */
    @Test
    public void aRecreatedSignPayRouteDowngradesOnItsSavedDecisionData() throws Exception {
        server.route("/cashier/signpayrouter", (path, query) -> DECISION_DATA);
        PayBaseActivity page = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        String id = startSignPay(page);
        waitForError();
        errors.clear();
        page.getIntent().putExtra("__key_unique_id", id);
        // The routes are saved and rebuilt from the state, as for a recreated page.
        Bundle state = new Bundle();
        RouterActivityProxy.getInstance(page).onSaveInstanceState(state);
        RouterActivityProxy.getInstance(page).onRestoreInstanceState(state);
        ((RouterTask) RouterRegistry.find(page)).onLoadResult(
                new RouterLoadResultData(new RouterDowngradeData("sign_pay", null), "page failed"));
        assertEquals(Collections.singletonList("router_type_sign_pay 2 downgrade failure chooseAdapter is empty  by downgrade"), errors);
    }

    /**
     * A pay-result route opens the marketing half page with its render data: the trade and the
     * promotion's fee text.
     */
    @Test
    public void aPayResultRouteOpensTheMarketingPageWithItsRenderData() throws Exception {
        PayBaseActivity activity = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        HashMap<String, Serializable> business = new HashMap<>();
        business.put("promotion", GsonUtils.getGson().fromJson("{\"final_fee_text\":\"9.90\"}", CouponInfo.class));
        business.put("mTradeNo", "trade-1");
        RouterTask router = new RouterTask("result-1");
        RouterActivityProxy context = RouterActivityProxy.getInstance(activity);
        context.registerListener(router.getRouterUniqueId(), listener);
        router.dispatchResult(context, new RouterData("router_type_pay_result", new RouterRequestData(business)));
        router.start();
        Intent started = recorded(() -> shadowOf(activity).getNextStartedActivity());
        JSONObject render = new JSONObject(started.getStringExtra("marketing_halfpage_dialog_render_data"));
        assertEquals("trade-1", render.getJSONObject("extraInfo").getString("tradeNo"));
        assertEquals("9.90", render.getString("finalFeeText"));
        assertTrue(errors.isEmpty());
    }

    /** No answer within 30 seconds: the timeout fails the decision. */
    @Test
    public void aSignPayRouteWithoutAnAnswerFailsAtItsTimeout() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        server.route("/cashier/signpayrouter", (path, query) -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new LocalHttpServer.Response(500, "text/plain", new byte[0]);
        });
        try {
            startSignPay(Robolectric.buildActivity(PayBaseActivity.class).setup().get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertTrue(errors.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(Collections.singletonList("router_type_sign_pay 1 decision failure decideData is illegal by decision"), errors);
        } finally {
            answer.countDown();
        }
    }
}
