/*
 * Writes a model click through the "share" channel and a page view through the default channel for
 * one page key, then waits for both to be posted to the local server. The key comes from AppUtil
 * for a fresh object and is named c_page before any event. The click's body can then be checked
 * for that cid, event nm MC, the share category, app id 713 and the app name from the app's props.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertTrue;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.LocalServer;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.mark.baseline.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class StatisticsTest {

    @Test
    public void channelEventsAreUploadedWithPageBidAndCid() throws Exception {
        // LingxiMarkTask gives Statistics the app's id, name and default category.
        CommonAppStart.start();
        try (LocalServer server = new LocalServer()) {
            Object page = new Object();
            // Any object can serve as the page; the key ties the events below to it and to the
            // name set next.
            String pik = AppUtil.generatePageInfoKey(page);
            // Renamed before either event is written, so both carry c_page.
            Statistics.resetPageName(pik, "c_page");
            Statistics.getChannel("share").writeModelClick(pik, "b_click", Collections.singletonMap("pos", (Object) 3), null);
            Statistics.getChannel().writePageView(pik, null, null);
            assertTrue(server.awaitPost("b_click", 10000));
            String body = server.posts.stream().filter(p -> p.contains("b_click")).findFirst().get();
            assertTrue(body, body.contains("\"val_cid\":\"c_page\"") && body.contains("\"nm\":\"MC\"")
                    && body.contains("\"category\":\"share\"") && body.contains("\"appId\":713")
                    && body.contains("\"appName\":\"" + Mark.props().lxAppName() + "\""));
            // The app names no category: its default channel is "default".
            assertTrue(server.awaitPost("\"nm\":\"PV\",\"category\":\"default\",\"val_pik\":\"" + pik, 10000));
        }
    }
}
