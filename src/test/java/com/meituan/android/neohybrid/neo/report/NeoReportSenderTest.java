/*
 * Sends a report from a Neo fragment hosted in a real activity, and reads the upload from a
 * LocalServer that collects POST bodies. Statistics is initialised first, then the fragment is
 * attached. One param is stored on the page, and an event is reported with built params. The test
 * waits for the POST naming the event, checks that the page param, built param, label and page id
 * are merged into its body, and checks that the null-valued param was dropped.
 */
package com.meituan.android.neohybrid.neo.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.LocalServer;
import com.meituan.android.common.statistics.Interface;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.neohybrid.container.NeoBaseFragment;
import com.meituan.android.neohybrid.core.config.NeoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A hybrid page's report: the parameters built for it ride on the page's own report data and
 * reach the analytics upload under the event, its page (cid) and label; the page's stored data
 * is left as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeoReportSenderTest {

    /**
     * Minimal Neo page: configure only sets a scene and a bundled asset URL, so the report can
     * resolve a page to ride on.
     */
    public static class PageFragment extends NeoBaseFragment {
        @Override
        public boolean configure(NeoConfig config) {
            config.setScene("cashier");
            config.setUrl("file:///android_asset/neo_test.html");
            return false;
        }
    }

    @Test
    public void builtParamsAreSentWithThePagesReportData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            // Statistics is initialised before the fragment exists, so the report has a configured
            // uploader. The environment answers fixed ids, and the empty strings stand for no
            // location.
            Statistics.initStatistics(app, new Interface.IEnvironment() {
                public int getAppId() { return 10; }
                public String getAppName() { return "acatx"; }
                public String getCh() { return "test"; }
                public String getCityId() { return "1"; }
                public String getLat() { return ""; }
                public String getLng() { return ""; }
                public String getLoginType() { return "0"; }
                public String getUid() { return "42"; }
            }, "group");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            PageFragment page = new PageFragment();
            // commitNow attaches the fragment synchronously, so the page is live before putParam
            // and reportPayEvent look it up.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            // Stored on the page's own report data. The final size check of 1 shows this is the
            // only entry that data ever holds.
            NeoReportSender.putParam(page, "order_id", "9001");
            // The "empty" param has a null value. The body check below shows it never reaches the
            // upload.
            NeoReportSender.reportPayEvent(page, "b_pay_neo_submit_mv", "confirm",
                    ReportParamsBuilder.createWithParam("step", "submit").addParam("empty", null).getParams());

            // The upload is asynchronous, so this blocks up to the given timeout until a POST
            // mentioning the event arrives.
            assertTrue(server.awaitPost("b_pay_neo_submit_mv", 10000));
            // Other posts may reach the server, so only the first body naming this event is
            // inspected.
            String body = server.posts.stream().filter(post -> post.contains("b_pay_neo_submit_mv")).findFirst().get();
            // The body is passed as the assertion message, so a failure prints the whole upload.
            assertTrue(body, body.contains("\"order_id\":\"9001\"") && body.contains("\"step\":\"submit\"")
                    && body.contains("\"label\":\"confirm\"") && body.contains("c_pay_neo_js_sdk")
                    && !body.contains("\"empty\""));
            // The built params went only into the report, not back into the page's stored report
            // data.
            assertEquals(1, page.getReportData().toMap().size());
        }
    }
}
