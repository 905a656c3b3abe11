package com.meituan.android.paymentchannel.modules.wxpayscore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.paybase.lifecycle.ActivityBroadcastRegistry;

import com.meituan.android.singleton.ContextSingleton;

import com.meituan.android.common.CommonAppStart;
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
 * Job 6 in the started app: a WeChat pay-score contract asks the WeChat SDK (WeChat is absent, so 701) and maps WeChat's
 * answer broadcast to success, 702 (cancelled) or 701.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class WxPayScoreLauncherTest {
    private final List<String> outcomes = new ArrayList<>();
    private final OpenWechatPayScoreCallback callback = new OpenWechatPayScoreCallback() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onError(int code, String message) {
            outcomes.add(String.valueOf(code));
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        CommonAppStart.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void badParamsAndAMissingWechatEndInTheirErrors() {
        WxPayScoreLauncher.launch(activity, new OpenWechatPayScoreParams("", "q", null), callback);
        WxPayScoreLauncher.launch(activity, new OpenWechatPayScoreParams("wxpayScoreEnable", "q=1", null), callback);
        assertEquals("[601, 701]", outcomes.toString());
    }

    @Test
    public void wechatsAnswerMapsToSuccessCancelOrError() {
        // What launch registers on the page once WeChat took the request: WeChat's answer broadcast.
        ActivityBroadcastRegistry.register(activity, WxPayScoreResultListener.create(callback));
        for (int code : new int[] {0, -2, -1}) {
            activity.getApplication().sendBroadcast(new Intent("com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY")
                    .setPackage(activity.getPackageName()).putExtra("extra_code", code));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[success, 702, 701]", outcomes.toString());
    }
}
