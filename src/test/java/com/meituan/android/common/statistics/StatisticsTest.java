package com.meituan.android.common.statistics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.LocalServer;
import com.meituan.android.common.statistics.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsTest {

    @Test
    public void channelEventsAreUploadedWithPageBidAndCid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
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
            Object page = new Object();
            String pik = AppUtil.generatePageInfoKey(page);
            Statistics.resetPageName(pik, "c_page");
            Statistics.getChannel("share").writeModelClick(pik, "b_click", Collections.singletonMap("pos", (Object) 3), null);
            Statistics.getChannel().writePageView(pik, null, null);
            assertTrue(server.awaitPost("b_click", 10000));
            String body = server.posts.get(0);
            assertTrue(body, body.contains("\"val_cid\":\"c_page\"") && body.contains("\"nm\":\"MC\"")
                    && body.contains("\"category\":\"share\"") && body.contains("\"uid\":\"42\""));
            assertTrue(server.awaitPost("\"nm\":\"PV\"", 10000));
        }
    }
}
