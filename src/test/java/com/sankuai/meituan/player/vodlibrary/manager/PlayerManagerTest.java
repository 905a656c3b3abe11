/*
 * Runs video player checks after CommonAppStart.start, with players made by MTVodPlayerFactory
 * under an owner name such as feed or ad. One test drives a player through its calls and compares
 * the event codes it reports. Another pushes a VOD config with a cache bound of two and a
 * blacklist holding ad, then checks which players PlayerManager releases from its pool. The third
 * plays a session over a connected Wi-Fi network and polls a local server until a QoS log for that
 * session's url has been posted. PlayerConfigManager and PlayerManager are both reached through
 * getInstance.
 */
package com.sankuai.meituan.player.vodlibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.LocalServer;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.BabelConfig;
import com.sankuai.meituan.mtlive.core.JarvisReporter;
import com.sankuai.meituan.mtlive.core.PlayerConfigManager;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerFactory;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video checks from the app's start: the user agrees, the launch tasks set up Horn and the
 * monitoring upload, and players come from the factory the app's video views use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PlayerManagerTest.MEDIA_SANDBOX)
public class PlayerManagerTest {
    /** The media tests' sandbox (instrumentedPackages sets it apart): the start runs once in it. */
    public static final String MEDIA_SANDBOX = "com.sankuai.meituan.mtliveqos";

    @Test
    public void aFactoryPlayerPlaysWithItsEventsInOrder() {
        Application app = CommonAppStart.start();
        MTVodPlayer player = MTVodPlayerFactory.createPlayer(app, "feed");
        final List<Integer> events = new ArrayList<>();
        // Records each event code in the order the player reports it; the same list later also
        // takes the empty player's events.
        player.setPlayEventListener((p, event, bundle) -> events.add(event));

        // startPlay returns 0 for a source it accepts, while the empty source below returns -1.
        assertEquals(0, player.startPlay("https://video.example/a.mp4"));
        player.pause();
        player.resume();
        player.seekTo(1500);
        player.setLoop(true);
        player.setMute(true);
        player.setRate(1.5f);

        // The whole sequence is compared, so an extra, missing or reordered event fails the test.
        assertEquals(Arrays.asList(2013, 2003, 2004, 3001, 2004, 2019), events);
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getCurrentPosition());
        Map<String, Object> info = player.getDebugInfo();
        assertEquals(true, info.get("loop"));
        assertEquals(true, info.get("mute"));
        // The rate comes back boxed as a Float, so the expected value must be 1.5f for equals to
        // match.
        assertEquals(1.5f, info.get("rate"));

        // No source: an error event, and the player does not play.
        MTVodPlayer empty = MTVodPlayerFactory.createPlayer(app, "feed");
        empty.setPlayEventListener((p, event, bundle) -> events.add(event));
        assertEquals(-1, empty.startPlay(""));
        // The error shows up as the last recorded code, -1, the same value startPlay returned.
        assertEquals(Integer.valueOf(-1), events.get(events.size() - 1));
    }

    @Test
    public void thePoolKeepsAnOwnersLatestPlayersAndSkipsBlacklistedOwners() {
        Application app = CommonAppStart.start();
        // Sets activeCacheSize to 2 and lists ad in the blacklist before PlayerManager is fetched,
        // so the pool below works under these limits.
        JarvisReporter.onVodConfigChanged(PlayerConfigManager.getInstance(), true,
                "{\"liveStrategy\":{\"activeCacheSize\":2,\"blacklist\":{\"ad\":1}}}");
        PlayerManager manager = PlayerManager.getInstance();

        MTVodPlayer[] feed = new MTVodPlayer[3];
        for (int i = 0; i < feed.length; i++) {
            feed[i] = MTVodPlayerFactory.createPlayer(app, "feed");
            feed[i].startPlay("https://video.example/" + i + ".mp4");
            manager.cachePlayer("feed", feed[i], true);
        }
        // The oldest player falls out of the bound of two and is released by the pool.
        assertEquals(MTVodPlayer.STATUS_RELEASED, feed[0].getStatus());
        // The two newest players stay cached and keep playing.
        assertTrue(feed[1].isPlaying() && feed[2].isPlaying());

        // Cached again, the released player is back at the front and the then oldest one goes.
        manager.cachePlayer("feed", feed[0], true);
        // After the loop the pool holds feed[2] and feed[1]; caching feed[0] gives feed[0],
        // feed[2], feed[1], so feed[1] falls out.
        assertEquals(MTVodPlayer.STATUS_RELEASED, feed[1].getStatus());

        MTVodPlayer[] ads = new MTVodPlayer[3];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = MTVodPlayerFactory.createPlayer(app, "ad");
            ads[i].startPlay("https://video.example/ad" + i + ".mp4");
            manager.cachePlayer("ad", ads[i], true);
        }
        // ad is blacklisted, so none of its three players is released despite the bound of two,
        // and each one still plays.
        for (MTVodPlayer ad : ads) {
            assertTrue(ad.isPlaying());
        }
    }

    @Test
    public void aPlayedSessionSendsItsQosReportWhenItStops() throws Exception {
        Application app = CommonAppStart.start();
        // The start must already have set up the logger whose uploads this test reads back.
        assertTrue(BabelLogger.isInitialized());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one before anything plays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BabelConfig.getInstance().update("{\"nrt_interval\":1000}");
        try (LocalServer server = new LocalServer()) {
            MTVodPlayer player = MTVodPlayerFactory.createPlayer(app, "feed");
            assertEquals(0, player.startPlay("https://video.example/clip_h265.mp4"));
            player.seekTo(1500);
            player.pause();
            // Paused, the session is not over: no QoS report for it yet.
            Thread.sleep(1500);
            assertNull(qosReport(server, "https://video.example/clip_h265.mp4"));
            player.stopPlay(true, true);

            JSONObject qos = null;
            // Polls every 50 ms for up to 15 seconds and stops as soon as a matching report
            // appears; on timeout qos stays null and assertNotNull fails.
            for (long until = System.currentTimeMillis() + 15000; qos == null && System.currentTimeMillis() < until; ) {
                Thread.sleep(50);
                qos = qosReport(server, "https://video.example/clip_h265.mp4");
            }
            assertNotNull(qos);
            assertEquals("feed", qos.getString("BUSINESS_ID"));
            assertEquals(2, qos.getInt("liveType"));
            // Expects some post to carry the H265 codec entry within the 5000 ms given to
            // awaitPost.
            assertTrue(server.awaitPost("\"CODEC\":\"H265\"", 5000));
        }
    }

    /** The options of the uploaded QoS report of the session that played url, or null. */
    private static JSONObject qosReport(LocalServer server, String url) throws Exception {
        // Scans the recorded posts in order and returns the first match, so the earliest report
        // for the url wins.
        for (String post : server.posts) {
            // Posts to any other path prefix are skipped.
            if (!post.startsWith("/babel/")) continue;
            // The log array is parsed from the first '[' on, so any text before the JSON array in
            // the recorded post is dropped.
            JSONArray logs = new JSONArray(post.substring(post.indexOf('[')));
            for (int i = 0; i < logs.length(); i++) {
                JSONObject option = logs.getJSONObject(i).optJSONObject("option");
                // A report matches only when both its metric name and its url match; optString
                // keeps missing keys from throwing, and they fail the equals checks.
                if (option != null && "MTVodPlayer-QoS".equals(option.optString("MTVodPlayer-Metric"))
                        && url.equals(option.optString("url"))) {
                    return option;
                }
            }
        }
        return null;
    }
}
