/*
 * Calls the JS handler that the service loader registers under pay.openWeixinScorePay and keeps
 * the page's answers in a list, checking error codes before and after WeChat is made to look
 * installed. For WeChat to count as installed, the package carries the signature the SDK compares
 * against, read from the SDK by reflection, plus open-SDK version metadata. A shadow cursor on the
 * SDK's openBusinessView provider records what the launcher sends. A successful send answers
 * nothing at once; the answer comes later from a broadcast of the pay-score action, which
 * wechatAnswers delivers.
 */
package com.meituan.android.paymentchannel.modules.wxpayscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.tencent.mm.opensdk.constants.Build;

import com.meituan.android.common.CommonAppStart;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In the started app: a web page's "pay.openWeixinScorePay" (found through the JS handler
 * registry) opens WeChat pay-score: bad params answer 601 and a missing WeChat 701; with WeChat
 * installed the launcher sends WeChat the request, and WeChat's answer broadcast answers the page
 * (success, 702 cancelled, else 701).
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class WxPayScoreLauncherTest {
    /**
     * Both keys the launcher needs; the first call drops businessType and gets 601.
     */
    private static final String ARGS = "{\"businessType\":\"wxpayScoreEnable\",\"query\":\"q=1\"}";
    private final List<JSONObject> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CommonAppStart.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clears answers first, so an answer that arrives later lands at index 0; returns the first
     * answer given during the call, or null when there was none yet.
     */
    private JSONObject call(String args) throws Exception {
        answers.clear();
        CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, "pay.openWeixinScorePay").get(0),
                activity, args, answers::add);
        return answers.isEmpty() ? null : answers.get(0);
    }

    private void wechatAnswers(int code) {
        // Limited to the app's own package, with WeChat's result in extra_code: in the test below,
        // 0 answers success, -2 gives 702 and -1 gives 701.
        activity.getApplication().sendBroadcast(new Intent("com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY")
                .setPackage(activity.getPackageName()).putExtra("extra_code", code));
        // The receiver is dispatched on the main looper, so idling it delivers the answer before
        // the caller reads answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWebPageOpensWechatPayScoreAndHearsWechatsAnswer() throws Exception {
        assertEquals(601, call("{\"query\":\"q=1\"}").getInt("errorCode"));
        // Valid arguments, but no WeChat package yet: 701.
        assertEquals(701, call(ARGS).getInt("errorCode"));

        // WeChat installed: its package, signed as the SDK checks, at the API level of business views.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature has to match the SDK's own value, so it is taken from the SDK's private
        // field.
        wechat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.OPEN_BUSINESS_VIEW_SDK_INT);
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        List<String> sent = new ArrayList<>();
        // The launcher's request arrives as a query on this URI; the cursor keeps selectionArgs at
        // indexes 1 and 2, which hold businessType and query, as the assertion below shows.
        shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/openBusinessView"), new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                sent.add(Arrays.asList(selectionArgs).subList(1, 3).toString());
            }

            @Override
            public void close() {
            }
        });

        // Sending the request gives no immediate answer; the page hears only after WeChat's
        // broadcast.
        assertNull(call(ARGS));
        assertEquals("[[wxpayScoreEnable, q=1]]", sent.toString());
        wechatAnswers(0);
        assertEquals("success", answers.get(0).getString("status"));

        // Each call clears answers, so answers.get(0) after the broadcast is the answer to that
        // call.
        call(ARGS);
        wechatAnswers(-2);
        assertEquals(702, answers.get(0).getInt("errorCode"));
        call(ARGS);
        wechatAnswers(-1);
        assertEquals(701, answers.get(0).getInt("errorCode"));
    }
}
