/*
 * Drives the host's service APIs through the gateway of a fresh MsiTestContainer per test and
 * checks each JSON answer's errno, statusMsg, statusCode or responseBody. APIs that open another
 * screen are sent with invokeAsync. The test then waits in awaitStartedForResult for the recorded
 * launch and inspects its intent. Where the API's answer matters, the test hands a result to the
 * container's last result callback and idles the main looper until the API's callback fills an
 * AtomicReference.
 */
package com.meituan.msi.addapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.msi.MsiTestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Address, share, pay, WeChat auth and metrics, from the app's start: the host's
 * service APIs answer through the gateway.
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
public class ServiceAdaptersTest {

    @Test
    public void addressInfoComesFromTheStoredAddress() {
        // Binds ContextSingleton to the same application whose "pt_address" preferences are
        // written below; no other test in this class binds it.
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        MsiTestContainer container = new MsiTestContainer();
        // no address kept yet: an ignorable error
        JsonObject none = container.call("getAddressInfo", "{}");
        // call returns null when no answer comes within 200 idles, so a silent API fails here with
        // a NullPointerException rather than an assertion message.
        assertEquals(20002, none.get("errno").getAsInt());

        // commit writes synchronously, so the stored address is in place before the next call on
        // the same container reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pt_address", Context.MODE_PRIVATE).edit()
                .putString("address_info", "{\"id\":42,\"cityId\":10,\"cityName\":\"Shanghai\",\"sourceType\":\"SOURCE_TYPE_LOCATE\"}")
                .commit();
        // The same container asks again; the numeric id 42 stored in the JSON comes back as the
        // string "42".
        JsonObject address = container.call("getAddressInfo", "{}").getAsJsonObject("responseBody");
        assertEquals("42", address.get("addressId").getAsString());
        assertEquals("Shanghai", address.get("cityName").getAsString());
        // a located address is source 1, a chosen one 2
        assertEquals(1, address.get("source").getAsInt());
    }

    @Test
    public void cityApisAskTheAppsCityController() {
        // Nothing in this test sets a city, so both lookups below take their empty branches.
        MsiTestContainer container = new MsiTestContainer();
        // the controller knows no city yet: the id and the selected city have none
        JsonObject byId = container.call("getCityById", "{\"cityId\":10}");
        // The exact statusMsg text is asserted, so rewording the adapter's message breaks this
        // test.
        assertEquals("cityId: 10 cityInfo is null", byId.get("statusMsg").getAsString());
        assertEquals(10001, byId.get("errno").getAsInt());
        JsonObject selected = container.call("getCityInfo", "{}");
        assertEquals("city is null", selected.get("statusMsg").getAsString());
        assertEquals(20001, selected.get("errno").getAsInt());
    }

    @Test
    public void shareOpensTheSharePanelForTheChosenChannels() {
        MsiTestContainer container = new MsiTestContainer();
        // The callback ignores the answer: the test checks only the screen the share API starts.
        container.portal.invokeAsync(MsiTestContainer.request("mtShare", "{\"type\":0,\"title\":\"T\",\"content\":\"C\","
                + "\"url\":\"https://page.example/\",\"channels\":[\"QQ\",\"WXTimeline\"]}"), new com.meituan.msi.api.ApiCallback<String>() {
                    public void onSuccess(String data) { }
                    public void onFail(String error) { }
                });
        // awaitStartedForResult gives up after 100 idles and returns null, so a share that starts
        // no screen fails with a NullPointerException on the next line.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = container.awaitStartedForResult();
        assertEquals(97, started.requestCode);
        assertEquals("shareapp://www.shareapp.example/shareActivity", started.intent.getDataString());
        // The cast holds only if the adapter put a ShareBaseBean under "extra_share_data".
        com.sankuai.android.share.bean.ShareBaseBean bean =
                (com.sankuai.android.share.bean.ShareBaseBean) started.intent.getExtras().get("extra_share_data");
        assertEquals("T", bean.getTitle());
        // QQ (512) and the WeChat timeline (256) as one channel mask
        assertEquals(768, bean.getChannelMask());
    }

    @Test
    public void paymentOpensTheCashierAndAnswersItsResult() {
        MsiTestContainer container = new MsiTestContainer();
        // The callback stores its answer here and the polling loop below reads it back.
        final java.util.concurrent.atomic.AtomicReference<String> answer = new java.util.concurrent.atomic.AtomicReference<>();
        container.portal.invokeAsync(MsiTestContainer.request("mtRequestPayment", "{\"tradeno\":\"T1\",\"payToken\":\"P1\"}"),
                new com.meituan.msi.api.ApiCallback<String>() {
                    public void onSuccess(String data) { answer.set(data); }
                    public void onFail(String error) { answer.set(error); }
                });
        // The container's startActivityForResult saves the callback in resultCallBack before it
        // launches, so resultCallBack is set once a launch is seen here.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = container.awaitStartedForResult();
        assertEquals(com.meituan.android.cashier.activity.MTCashierActivity.class.getName(), started.intent.getComponent().getClassName());
        // The trade number travels as the "trade_number" query parameter of the intent's data URI.
        assertEquals("T1", started.intent.getData().getQueryParameter("trade_number"));
        // the cashier closes without paying
        container.resultCallBack.onActivityResult(android.app.Activity.RESULT_CANCELED, null);
        // The cancel result is answered through the main looper, so the test idles up to 100
        // times; if nothing arrives, json fails on a null string.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            MsiTestContainer.idle();
        }
        // A cancelled cashier comes back with statusCode 101.
        assertEquals(101, MsiTestContainer.json(answer.get()).get("statusCode").getAsInt());
    }

    @Test
    public void weChatAuthAsksTheSignInPageAndAnswersItsRefusal() {
        MsiTestContainer container = new MsiTestContainer();
        final java.util.concurrent.atomic.AtomicReference<String> answer = new java.util.concurrent.atomic.AtomicReference<>();
        container.portal.invokeAsync(MsiTestContainer.request("getWXAuthInfo", "{}"), new com.meituan.msi.api.ApiCallback<String>() {
            public void onSuccess(String data) { answer.set(data); }
            public void onFail(String error) { answer.set(error); }
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult started = container.awaitStartedForResult();
        assertEquals(97, started.requestCode);
        // the OAuth module's sign-in page, asked for WeChat
        assertEquals(com.meituan.passport.oauthlogin.OAuthLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("weixin", started.intent.getStringExtra("type"));
        // The sign-in page is really created with the launched intent, so its own lifecycle code
        // decides the result it sets.
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(
                com.meituan.passport.oauthlogin.OAuthLoginActivity.class, started.intent).setup().get();
        org.robolectric.shadows.ShadowActivity shadowPage = org.robolectric.Shadows.shadowOf(page);
        // The page's result code and result intent are handed to the stored callback, as the
        // system would do when the page finishes.
        container.resultCallBack.onActivityResult(shadowPage.getResultCode(), shadowPage.getResultIntent());
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            MsiTestContainer.idle();
        }
        JsonObject response = MsiTestContainer.json(answer.get());
        // the page has no WeChat app id: its refusal, in passport's own words, comes back as the
        // API's "result not ok" error
        assertEquals(500, response.get("statusCode").getAsInt());
        assertEquals(20004, response.get("errno").getAsInt());
        // The expected text is read from the passport resource through the page, so the check
        // follows the resource rather than a copied string.
        assertEquals(page.getString(com.meituan.passport.R.string.passport_index_wechat_error),
                response.get("statusMsg").getAsString());
        // the API that calls the WeChat SDK reads the app's WeChat key from the manifest, which sets none
        JsonObject mini = container.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\"}");
        assertEquals("wxAppId is empty", mini.get("statusMsg").getAsString());
        assertEquals(20002, mini.get("errno").getAsInt());
    }

    @Test
    public void aWeChatAuthRequestIsRefusedWhileABindIsInFlight() {
        MsiTestContainer container = new MsiTestContainer();
        // The bind's callback is never fed a result, so the bind stays in flight when the second
        // request arrives.
        container.portal.invokeAsync(MsiTestContainer.request("bindWXAccount", "{}"), new com.meituan.msi.api.ApiCallback<String>() {
            public void onSuccess(String data) { }
            public void onFail(String error) { }
        });
        container.awaitStartedForResult();
        JsonObject second = container.call("getWXAuthInfo", "{}");
        // The whole answer is the failure message, so a wrong errno shows what came back.
        assertEquals(String.valueOf(second), 10002, second.get("errno").getAsInt());
    }

    @Test
    public void metricsApisRecordTheirSamples() {
        MsiTestContainer container = new MsiTestContainer();
        // The identifier is an unclosed JSON prefix; each call appends its own fields and the
        // closing brace, e.g. id + "}" gives {"identifier":"page"}.
        String id = "{\"identifier\":\"page\"";
        assertEquals(200, container.call("metricsCustomSpeedStart", id + ",\"startTime\":" + System.currentTimeMillis() + "}")
                .get("statusCode").getAsInt());
        // nothing recorded yet: no report
        assertEquals(57998, container.call("metricsCustomSpeedReport", id + "}").get("errno").getAsInt());
        // A step without stepName is rejected with 29999; the next step names "load" and is
        // accepted.
        assertEquals(29999, container.call("metricsCustomSpeedStep", id + "}").get("errno").getAsInt());
        assertEquals(200, container.call("metricsCustomSpeedStep", id + ",\"stepName\":\"load\"}").get("statusCode").getAsInt());
        // The report that failed before now succeeds, because a step has been recorded since: the
        // order of these calls matters.
        assertEquals(200, container.call("metricsCustomSpeedReport", id + "}").get("statusCode").getAsInt());

        // the responsiveness meter: the display's refresh rate, and a page's first response time
        assertEquals(60, container.call("getCurrentRefreshRate", "{}").getAsJsonObject("responseBody").get("refreshRate").getAsInt());
        // The ird record carries a page nickname, a tech stack and a value, and the test checks
        // only that it answers 200.
        assertEquals(200, container.call("irdRecord", "{\"pageNickname\":\"home\",\"techStack\":\"mrn\",\"value\":120}")
                .get("statusCode").getAsInt());
    }
}
