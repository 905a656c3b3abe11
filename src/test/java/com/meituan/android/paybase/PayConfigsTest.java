package com.meituan.android.paybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.downgrading.PayCashierHornConfigBean;
import com.meituan.android.paybase.downgrading.PayCashierHornConfigService;
import com.meituan.android.payrouter.remake.config.RouterConfigs;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionProductTypeData;
import com.meituan.android.singleton.ContextSingleton;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5: the pay configs come from Horn (here the local server) as typed values, with their
 * defaults before an answer.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the config services and Horn keep their registrations once per process.
@Config(application = android.app.Application.class, instrumentedPackages = {
        "com.meituan.android.paybase.downgrading", "com.meituan.android.paybase.helper", "com.meituan.android.common.horn"})
public class PayConfigsTest {

    private BillingServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private static LocalHttpServer.Response json(String body) {
        return new LocalHttpServer.Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void hornAnswersBecomeTypedConfigsOverTheDefaults() throws Exception {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        server = new BillingServer();
        server.route("/horn/v1/config/pay_flexible_config",
                (path, query) -> json("{\"android_router_back_enabled\":true,\"android_bugfix_params\":false}"));
        server.route("/horn/v1/config/cashier_router_config",
                (path, query) -> json("{\"standard-cashier\":{\"decisionType\":\"native\",\"downgradeList\":[\"hybrid\"]}}"));
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        // The app's start sets up Horn; opening the native cashier starts the pay switches.
        Horn.init(RuntimeEnvironment.getApplication(), null);

        PayCashierHornConfigBean config = PayCashierHornConfigService.getInstance().getConfig();
        assertFalse(config.isAndroidRouterBackEnabled());
        assertTrue(config.isAndroidBugfixParams());
        DowngradeManager.getInstance().init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && !config.isAndroidRouterBackEnabled(); i++) {
            Thread.sleep(20);
        }
        assertTrue(config.isAndroidRouterBackEnabled());
        assertFalse(config.isAndroidBugfixParams());

        assertTrue(RouterConfigs.loadDecisions("other").isEmpty());
        // The first call registers the key with Horn; the answer then parses into the typed map.
        RouterConfigs.loadDecisions("finance_cashier");
        Map<String, DecisionProductTypeData> decisions = null;
        for (int i = 0; i < 200 && (decisions == null || decisions.isEmpty()); i++) {
            Thread.sleep(20);
            decisions = RouterConfigs.loadDecisions("finance_cashier");
        }
        assertEquals("native", decisions.get("standard-cashier").getDecisionType());
        assertEquals("[hybrid]", decisions.get("standard-cashier").getDowngradeList().toString());
    }
}
