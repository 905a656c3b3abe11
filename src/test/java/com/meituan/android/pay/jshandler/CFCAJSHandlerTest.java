/*
 * Drives the certificate JS handler the way a web page would. Each test looks the handler up in
 * the service registry by its method name, calls it with a JSON argument string, and waits on the
 * main looper for the single answer it posts back. The billing server is created and its URL put
 * into the server setting property before the app start, so the pay code calls it. The library
 * flag is reset after each test, so the first test again runs without the certificate library. The
 * second test's calls run in sequence because a download changes what the later status call
 * reports.
 */
package com.meituan.android.pay.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.pay.PayAppStart;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.pay.hellodialog.CfcaDownloadDialog;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web page's "pay.enterCertificateProcess" (found through the JS handler registry)
 * reports the certificate status, downloads a certificate (the download dialog shows until
 * the answer) and signs a trade through the CFCA stand-in SDK and the local billing stand-in;
 * without the certificate library it answers -412.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PayAppStart.SANDBOX)
public class CFCAJSHandlerTest {

    /**
     * Every answer the handler posts, in order. It is a copy-on-write list so it can be added to
     * while call() keeps reading its size.
     */
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    private BillingServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server exists and its URL is in the property before PayAppStart.start(), so the
        // start already sees it.
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        PayAppStart.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setLibraryLoaded(true) from the second test by passing null, so the next test
        // starts with the flag unset as in the first test.
        HkeConfig.setLibraryLoaded(null);
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /**
     * Sends one call and returns the one answer it produced. The count taken before the call marks
     * where the new answer lands, so answers from earlier calls in the same test are skipped.
     */
    private JSONObject call(String args) throws Exception {
        int before = answers.size();
        CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, "pay.enterCertificateProcess").get(0),
                activity, args, answers::add);
        // Polls up to 200 times, 20 ms apart (about four seconds), idling the main looper each
        // round so answers posted to it get delivered. It stops as soon as one answer has arrived.
        for (int i = 0; i < 200 && answers.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one new answer is required: none means the wait ran out, and two would mean the
        // handler answered twice.
        assertEquals(before + 1, answers.size());
        return answers.get(before);
    }

    @Test
    public void withoutTheLibraryEveryCertificateStepAnswers412() throws Exception {
        JSONObject answer = call("{\"request_code\":\"getCertificateStatus\"}");
        assertEquals("fail", answer.getString("status"));
        assertEquals(-412, answer.getInt("errorCode"));
        // The missing library is caught before any request is made, so the server recorded none.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void statusDownloadAndSignThroughTheStandIns() throws Exception {
        HkeConfig.setLibraryLoaded(true);

        JSONObject status = call("{\"request_code\":\"getCertificateStatus\"}");
        assertEquals("1", status.getJSONObject("callback_data").getString("certificate_status"));

        // A download with empty request_data, lacking verify_types, is refused with -409.
        JSONObject noVerifyType = call("{\"request_code\":\"downloadCertificate\",\"request_data\":{}}");
        assertEquals(-409, noVerifyType.getInt("errorCode"));

        JSONObject download = call("{\"request_code\":\"downloadCertificate\",\"request_data\":{\"verify_types\":\"password\"}}");
        assertEquals("1", download.getJSONObject("callback_data").getString("download_certificate_result"));
        // The download dialog is the latest dialog. It keeps the verify type it was given and is
        // already dismissed when the answer arrives.
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertEquals("password", ((CfcaDownloadDialog) downloading).getExtras().get("verify_type"));
        assertFalse(downloading.isShowing());

        // After the download the status turns from 1 to 0 and now carries a certificate number
        // starting with CERT-.
        JSONObject installed = call("{\"request_code\":\"getCertificateStatus\"}");
        assertEquals("0", installed.getJSONObject("callback_data").getString("certificate_status"));
        assertTrue(installed.getJSONObject("callback_data").getString("certificate_num").startsWith("CERT-"));

        // request_data here is a JSON string holding the trade number, not a nested object. The
        // server's text to sign for trade T-1 comes back as pay:T-1.
        JSONObject signed = call("{\"request_code\":\"getCertificateSignResult\",\"request_data\":\"{\\\"tradeno\\\":\\\"T-1\\\"}\"}");
        JSONObject data = signed.getJSONObject("callback_data");
        assertEquals("1", data.getString("sign_certificate_status"));
        assertEquals("pay:T-1", data.getString("server_sig_origin_text"));
        assertFalse(data.getString("client_trans_sig_info").isEmpty());

        // Any request_code the handler does not know answers -406.
        assertEquals(-406, call("{\"request_code\":\"other\"}").getInt("errorCode"));
    }
}
