package com.meituan.android.payrouter.router;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;

import java.io.Serializable;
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
 * Job 4 as far as the tree holds it: a sign-pay route takes the common decision module from the
 * service registry, and with no decision data provider (the sign-pay one is not written) the
 * decision fails and the route reports it to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignPayDecisionTest {

    @Test
    public void aSignPayRouteWithoutDecisionDataFailsItsDecision() {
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
    }
}
