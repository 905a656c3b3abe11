package com.meituan.android.hybridcashier.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dianping.titans.js.JsHandlerFactory;

import com.meituan.android.neohybrid.neo.bridge.BridgeContext;
import com.meituan.android.paybase.utils.CashierSessionUtil;

import com.meituan.android.common.CommonAppStart;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A page syncs its cashier session id; the handler stores it and answers. A web page's
 * call reaches the JS handler that the app's start put in the web bridge (pay.syncCashierSessionInfo).
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class SyncCashierSessionInfoHandlerTest {

    @Before
    public void startApp() {
        CommonAppStart.start();
    }

    /** Calls the web bridge's method as a web page on the activity does; answers what it called back. */
    private static List<JSONObject> web(String method, Activity activity, String args) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        CommonAppStart.callFromWebPage(JsHandlerFactory.createJsHandler(method), activity, args, answers::add);
        return answers;
    }

    @Test
    public void aWebPageSyncsTheSessionIdThroughTheBridgeTheStartRegistered() throws Exception {
        CashierSessionUtil.register("page-2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> answers = web("pay.syncCashierSessionInfo", activity, "{\"cashierSessionId\":\"S-2\"}");
        assertEquals(1, answers.size());
        assertEquals("S-2", CashierSessionUtil.getCurrentSessionId());
        // An empty id is refused with the handler's error.
        JSONObject refused = web("pay.syncCashierSessionInfo", activity, "{}").get(0);
        assertEquals("S-2", CashierSessionUtil.getCurrentSessionId());
        assertEquals(502, refused.getInt("errorCode"));
    }

    @Test
    public void theSessionIdIsStoredAndAnEmptyOneKeepsTheLast() {
        CashierSessionUtil.register("page-1");
        SyncCashierSessionInfoHandler handler = new SyncCashierSessionInfoHandler();
        BridgeContext page = new BridgeContext() { };

        assertEquals("{\"code\":0}", handler.handle(page, "{\"cashierSessionId\":\"S-1\"}"));
        assertEquals("S-1", CashierSessionUtil.getCurrentSessionId());
        assertEquals("{\"code\":0}", handler.handle(page, "{}"));
        assertEquals("S-1", CashierSessionUtil.getCurrentSessionId());
        assertNull(handler.handle(page, "not json"));
    }
}
