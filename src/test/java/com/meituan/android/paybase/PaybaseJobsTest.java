package com.meituan.android.paybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.process.CFCARequestService;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.net.PaySimpleRetrofit;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterResultCallback;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.singleton.ContextSingleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Jobs of the pay base: the pay HTTP client (2), the activity result relay (3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaybaseJobsTest {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        // The app's start binds its context for the pay code.
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /** Job 2: a PaySimpleRetrofit call goes through the pay client to the local pay server. */
    @Test
    public void paySimpleRetrofitCallReachesTheLocalServer() throws Exception {
        List<Object> answers = new CopyOnWriteArrayList<>();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestStart(int requestCode) {
            }

            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                answers.add(requestCode + " " + result);
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                answers.add(exception);
            }

            @Override
            public void onRequestFinal(int requestCode) {
            }
        };
        PaySimpleRetrofit.getInstance().create(CFCARequestService.class, callback, 7).prepareSign("T-2", "tok");
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        assertTrue(String.valueOf(answers.get(0)), String.valueOf(answers.get(0)).startsWith("7 {"));
        assertTrue(String.valueOf(answers.get(0)).contains("pay:T-2"));
        assertTrue(server.requests().get(0).startsWith("/cashier/cfca/signinfo"));
    }

    /** Records what reaches it; rebuilt from its id when the page is recreated. */
    public static final class RecordingCallback implements PayRouterResultCallback {
        static final List<String> RESULTS = new CopyOnWriteArrayList<>();
        private final String id;

        public RecordingCallback(String id) {
            this.id = id;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            RESULTS.add(id + " " + requestCode + " " + resultCode + " " + data.getStringExtra("value"));
        }

        @Override
        public String saveState(Bundle outState) {
            return id;
        }

        @Override
        public void restoreState(Bundle state, String id, RouterActivityProxy proxy) {
            proxy.registerCallback(id, this);
        }
    }

    /** Job 3: the started page's result reaches its callback, also after the pay page is recreated. */
    @Test
    public void resultReachesTheCallbackAfterRecreation() {
        ActivityController<PayBaseActivity> controller = Robolectric.buildActivity(PayBaseActivity.class).setup();
        RouterActivityProxy proxy = RouterActivityProxy.getInstance(controller.get());
        proxy.registerCallback("route-1", new RecordingCallback("route-1"));
        proxy.startActivityWithCallback(new Intent(controller.get(), Activity.class), "route-1");
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("route-1", started.getStringExtra("__key_unique_id"));

        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("value", "fail"));
        assertEquals("[route-1 100 -1 fail]", RecordingCallback.RESULTS.toString());
    }
}
