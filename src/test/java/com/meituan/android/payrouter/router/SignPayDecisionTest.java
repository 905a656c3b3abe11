package com.meituan.android.payrouter.router;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.acatx.MainApplication;
import com.meituan.android.common.CommonAppStart;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;

import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 4 in the started app, as far as the tree holds it: a sign-pay route takes the common decision
 * module from the service registry; with no decision data provider (the pay part's sign-pay one is
 * not written) the decision fails at once, and its 30-second timeout fails it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, instrumentedPackages = "com.meituan.android.payrouter.router")
public class SignPayDecisionTest {

    @Test
    public void aSignPayRouteWithoutDecisionDataFailsItsDecisionAndItsTimeout() {
        CommonAppStart.start();
        PayBaseActivity activity = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        List<String> errors = new ArrayList<>();
        RouterRegistry.startSignPay(new RouterRequestData(new HashMap<String, Serializable>()), activity,
                new PayRouterCallback() {
                    @Override
                    public void onRouterError(String routerType, int errorCode, String message) {
                        errors.add(routerType + " " + errorCode + " " + message);
                    }
                });
        assertEquals(Collections.singletonList(
                "router_type_sign_pay 1 decision failure CommonDecideDataInterface is null"), errors);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Arrays.asList("router_type_sign_pay 1 decision failure CommonDecideDataInterface is null",
                "router_type_sign_pay 1 decision failure decideData is illegal by decision"), errors);
    }
}
