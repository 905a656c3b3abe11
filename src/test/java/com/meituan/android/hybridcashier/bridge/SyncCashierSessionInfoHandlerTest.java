package com.meituan.android.hybridcashier.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.meituan.android.neohybrid.neo.bridge.BridgeContext;
import com.meituan.android.paybase.utils.CashierSessionUtil;

import com.meituan.android.common.CommonAppStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: a page syncs its cashier session id; the handler stores it and answers {"code":0}.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class SyncCashierSessionInfoHandlerTest {

    @Before
    public void startApp() {
        CommonAppStart.start();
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
