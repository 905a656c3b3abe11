/*
 * Covers three parts of request scheduling: ConcurrencyPriorityURLManager's page-controlled
 * ordering, the priority the registered IRequestListener assigns from bundle labels, and
 * ConcurrencyController's network-quality judgement from TCP rtt. Each test starts the app through
 * CommonAppStart. The latter two tests change TunnelConfig and reset it to an empty object in
 * finally, so later tests see no leftover settings. In the first test the listener records queue
 * events, which show which requests were held and when they finished.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dianping.nvnetwork.shark.monitor.NetworkQuality;
import com.dianping.nvnetwork.shark.monitor.NetworkQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.sankuai.meituan.common.net.request.IRequestListener;
import com.sankuai.meituan.common.net.request.Request;
import com.sankuai.meituan.common.net.request.RequestInfo;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ordering: under a page's control, high-priority urls go first and others past the limit wait. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class ConcurrencyPriorityURLManagerTest {

    @Test
    public void ordersByPageAndPriority() {
        CommonAppStart.start();
        ConcurrencyPriorityURLManager manager = ConcurrencyPriorityURLManager.getInstance(RuntimeEnvironment.getApplication());
        final List<String> events = new CopyOnWriteArrayList<>();
        manager.setListener(new ConcurrencyPriorityURLManager.QueueListener() {
            @Override
            public void onFinished(Request request) {
                events.add("finished " + request.getUrl());
            }

            @Override
            public void onQueued(Request request, int queueType) {
                events.add("queued " + request.getUrl() + " " + queueType);
            }
        });
        // Before control starts, a plain url gets priority 3; the same value returns after
        // quitControl below.
        assertEquals(3, manager.getPriority(new Request("https://api.example/a")));

        Uri page = Uri.parse("app://home");
        // The high-priority list holds the home prefix and the low-priority list holds the ads
        // prefix; the control is tied to this page.
        manager.startControl(new ConcurrencyPriorityURLManager.ControlConfig(1,
                Arrays.asList("https://api.example/home"), Arrays.asList("https://api.example/ads"), 2), page, true);
        assertTrue(manager.isInControl());
        // A url under the home prefix gets priority 1 and is not queued, since the events list has
        // no entry for it.
        assertEquals(1, manager.getPriority(new Request("https://api.example/home/feed")));
        assertEquals(5, manager.getPriority(new Request("https://api.example/ads/banner")));
        assertEquals(5, manager.getPriority(new Request("https://api.example/other")));
        // Recording a response for a queued url reports it as finished through the listener.
        manager.recordResponse(new Request("https://api.example/ads/banner"));
        // getPriority queued both requests ranked 5, each reported with queue type 5, in the order
        // they were asked for.
        assertEquals(Arrays.asList("queued https://api.example/ads/banner 5", "queued https://api.example/other 5",
                "finished https://api.example/ads/banner"), events);

        // quitControl ignores any page other than the one that started control.
        manager.quitControl(Uri.parse("app://other"), "wrong page");
        assertTrue(manager.isInControl());
        manager.quitControl(page, "done");
        assertFalse(manager.isInControl());
        assertEquals(3, manager.getPriority(new Request("https://api.example/other")));
    }

    /** Priority: the request listener the app registers hands requests to its controller, which ranks monitored ones by bundle label. */
    @Test
    public void registeredListenerRanksByBundleLabels() {
        CommonAppStart.start();
        // The listener is looked up by its service key; index 0 is the one the app registers.
        IRequestListener listener = ServiceLoader.loadServices(IRequestListener.class, "mt_common_net_request_listener_service").get(0);
        // hostKeys maps api.example to the home key, bundleUrls lists feed under home, and
        // bundleNames lists maps.
        TunnelConfig.update("{\"monitorEnabled\":true,\"settings\":{\"hostKeys\":{\"api.example\":\"home\"},"
                + "\"bundleUrls\":{\"home\":[\"feed\"]},\"bundleNames\":[\"maps\"]}}");
        try {
            // An okhttp request to api.example labelled feed gets 2. Adding bundle=maps gives 3,
            // and so does a host outside hostKeys. Over mquic the listener returns null.
            assertEquals(2, listener.onRequest(info("https://api.example/a", "feed"), "okhttp").getPriority());
            assertEquals(3, listener.onRequest(info("https://api.example/a", "feed", "bundle=maps"), "cronet").getPriority());
            assertEquals(3, listener.onRequest(info("https://other.example/a", "feed"), "okhttp").getPriority());
            assertNull(listener.onRequest(info("https://api.example/a", "feed"), "mquic"));
        } finally {
            TunnelConfig.update("{}");
        }
    }

    /** Network quality: judged by rtt, one between the thresholds is moderate and one past the bad threshold is bad. */
    @Test
    public void rttBetweenTheThresholdsIsModerateAndPastTheBadOneIsBad() {
        CommonAppStart.start();
        // Records one 500 sample, then reads back the rtt the monitor derived, so the thresholds
        // are set relative to that value and not to 500.
        SharkMonitor.getInstance().recordTcpRtt(500);
        long rtt = (long) NetworkQualityMonitor.getInstance().getTcpRtt();
        try {
            // With good at rtt-1 and bad at rtt+1, the measured rtt sits between them, which gives
            // MODERATE; for rtt 500 the thresholds are 499 and 501.
            TunnelConfig.update(judgedByRtt(rtt - 1, rtt + 1));
            assertEquals(NetworkQuality.MODERATE, ConcurrencyController.getConnectionStatus());
            // Both thresholds are now below the rtt, so it is past the bad one, which gives BAD.
            TunnelConfig.update(judgedByRtt(rtt - 2, rtt - 1));
            assertEquals(NetworkQuality.BAD, ConcurrencyController.getConnectionStatus());
        } finally {
            TunnelConfig.update("{}");
        }
    }

    /**
     * Builds a config that enables concurrency control with the given rtt thresholds; judgeMode is
     * 2 in both cases.
     */
    private static String judgedByRtt(long good, long bad) {
        return "{\"concurrencyControlEnabled\":true,\"concurrency\":{\"judgeMode\":2,\"goodRttThreshold\":" + good
                + ",\"badRttThreshold\":" + bad + "}}";
    }

    /**
     * Builds a RequestInfo with a fixed url, its parsed Uri, the given labels and an empty tag
     * map; each getTags call returns a new map.
     */
    private static RequestInfo info(final String url, final String... labels) {
        return new RequestInfo() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }

            @Override
            public List<String> getLabels() {
                return Arrays.asList(labels);
            }

            @Override
            public HashMap<String, Object> getTags() {
                return new HashMap<>();
            }
        };
    }
}
