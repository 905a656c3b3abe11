package com.meituan.android.cashier.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.sakbus.mrn.BusNativeBridge;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: an MRN page asks the bus for "PaymentService" and calls launchPaymentCashier with a
 * cashier URL; the cashier opens from the page, and its outcome comes back to the page's promise
 * as the result JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentServiceTest {

    @Before
    public void setUp() {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        for (IInitSDK init : ServiceLoader.loadServices(IInitSDK.class, "standardCashier")) {
            init.init(RuntimeEnvironment.getApplication());
        }
    }

    private static WritableMap meta(String serviceId) {
        WritableMap meta = Arguments.createMap();
        meta.putString("traceId", "trace-pay");
        meta.putString("serviceId", serviceId);
        meta.putString("bridgeStartTimestamp", String.valueOf(System.currentTimeMillis()));
        return meta;
    }

    @Test
    public void launchPaymentCashierOpensTheCashierAndRepliesWithItsResult() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.setCurrentActivity(page);
        BusNativeBridge bridge = new BusNativeBridge(reactContext);
        String serviceId = bridge.requestService(meta(null), "PaymentService", "{}", Arguments.createArray())
                .getMap("meta").getString("serviceId");

        List<Object> replies = new ArrayList<>();
        WritableArray args = Arguments.createArray();
        args.pushString("meituanpayment://cashier/launch?pay_token=tok");
        // The page's promise: a resolve keeps the value, any reject its first argument.
        Promise promise = (Promise) java.lang.reflect.Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, margs) -> replies.add(
                        "resolve".equals(method.getName()) ? margs[0] : "reject:" + margs[0]));
        bridge.callAsync(meta(serviceId), "launchPaymentCashier", args, promise);
        assertTrue(replies.isEmpty());

        Intent launch = shadowOf(page).getNextStartedActivityForResult().intent;
        launch.setClass(page, MTCashierActivity.class);
        // Without its trade number the cashier ends at once as failed.
        MTCashierActivity cashier = Robolectric.buildActivity(MTCashierActivity.class, launch).setup().get();
        assertTrue(cashier.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        String data = ((ReadableMap) replies.get(0)).getString("data");
        JsonParams reply = JsonParams.fromJson(data);
        assertEquals("fail", JsonParams.fromJson(reply.getString("payload")).getString("status"));
    }
}
