package com.sankuai.meituan.player.vodlibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.sankuai.meituan.mtlive.core.JarvisReporter;
import com.sankuai.meituan.mtlive.core.PlayerConfigManager;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerFactory;
import com.sankuai.meituan.player.vodlibrary.VodPlayer2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerManagerTest {

    @Test
    public void aFactoryPlayerPlaysWithItsEventsInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        VodPlayer2 player = MTVodPlayerFactory.createPlayer(app, "feed");
        final List<Integer> events = new ArrayList<>();
        player.setPlayEventListener((p, event, bundle) -> events.add(event));

        assertEquals(0, player.startPlay("https://video.example/a.mp4"));
        player.pause();
        player.resume();
        player.seekTo(1500);
        player.setLoop(true);
        player.setMute(true);
        player.setRate(1.5f);

        assertEquals(Arrays.asList(2013, 2003, 2004, 3001, 2004, 2019), events);
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getCurrentPosition());
        Map<String, Object> info = player.getDebugInfo();
        assertEquals(true, info.get("loop"));
        assertEquals(true, info.get("mute"));
        assertEquals(1.5f, info.get("rate"));

        // No source: an error event, and the player does not play.
        VodPlayer2 empty = MTVodPlayerFactory.createPlayer(app, "feed");
        empty.setPlayEventListener((p, event, bundle) -> events.add(event));
        assertEquals(-1, empty.startPlay(""));
        assertEquals(Integer.valueOf(-1), events.get(events.size() - 1));
    }

    @Test
    public void thePoolKeepsAnOwnersLatestPlayersAndSkipsBlacklistedOwners() {
        Application app = RuntimeEnvironment.getApplication();
        Horn.init(app, null);
        JarvisReporter.onVodConfigChanged(PlayerConfigManager.getInstance(), true,
                "{\"liveStrategy\":{\"activeCacheSize\":2,\"blacklist\":{\"ad\":1}}}");
        PlayerManager manager = PlayerManager.getInstance();

        VodPlayer2[] feed = new VodPlayer2[3];
        for (int i = 0; i < feed.length; i++) {
            feed[i] = MTVodPlayerFactory.createPlayer(app, "feed");
            feed[i].startPlay("https://video.example/" + i + ".mp4");
            manager.cachePlayer("feed", feed[i], true);
        }
        // The oldest player falls out of the bound of two and is released by the pool.
        assertEquals(VodPlayer2.STATUS_RELEASED, feed[0].getStatus());
        assertTrue(feed[1].isPlaying() && feed[2].isPlaying());

        // Cached again, the released player is back at the front and the then oldest one goes.
        manager.cachePlayer("feed", feed[0], true);
        assertEquals(VodPlayer2.STATUS_RELEASED, feed[1].getStatus());

        VodPlayer2[] ads = new VodPlayer2[3];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = MTVodPlayerFactory.createPlayer(app, "ad");
            ads[i].startPlay("https://video.example/ad" + i + ".mp4");
            manager.cachePlayer("ad", ads[i], true);
        }
        for (VodPlayer2 ad : ads) {
            assertTrue(ad.isPlaying());
        }
    }
}
