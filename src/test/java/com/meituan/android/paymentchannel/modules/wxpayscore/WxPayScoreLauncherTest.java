package com.meituan.android.paymentchannel.modules.wxpayscore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meituan.android.singleton.ContextSingleton;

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
 * Job 6: a WeChat pay-score contract asks the WeChat SDK (absent here, so 701) and maps WeChat's
 * answer broadcast to success, 702 (cancelled) or 701.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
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
        for (int code : new int[] {0, -2, -1}) {
            WxPayScoreResultListener.create(callback).onIntentReceived(
                    new Intent("com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY").putExtra("extra_code", code));
        }
        assertEquals("[success, 702, 701]", outcomes.toString());
    }
}
