/*
 * Drives a video player view on an MRN page's engine through JS commands. It checks the events JS
 * gets back and the state of the player object inside the view, which is read by reflection. The
 * sequence is start, volume, pause, start again and reset, and each step asserts on the event
 * counts so far.
 */
package com.meituan.android.mrn.component.video;

import static org.junit.Assert.assertEquals;


import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.mrn.component.ComponentHost;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The video view's commands reach the player, and the player's events come back to JS. */
@RunWith(RobolectricTestRunner.class)
public class MRNMTVodVideoPlayerViewTest {

    @Test
    public void commandsDriveThePlayerAndItsEventsReachJs() throws Exception {
        ComponentHost host = new ComponentHost();
        Object view = host.create(32, "MRNVideoPlayerView", JavaOnlyMap.of("src", "https://video.example/a.mp4", "repeat", true));

        host.command(32, MRNVideoCommandHelper.COMMAND_VIDEO_START, JavaOnlyArray.of());
        assertEquals(1, host.events("onPrepared").size());
        assertEquals(false, host.events("onPlaying").isEmpty());
        // Half volume turns the sound down and leaves the playback rate alone.
        host.command(32, MRNVideoCommandHelper.COMMAND_VIDEO_SET_VOLUME, JavaOnlyArray.of(0.5));
        // The player and its volume are read from fields by reflection, while the rate comes from
        // the player's debug info map.
        MTVodPlayer player = ReflectionHelpers.getField(view, "mtVodPlayer");
        assertEquals(0.5f, (float) ReflectionHelpers.getField(player, "volume"), 0f);
        assertEquals(1f, player.getDebugInfo().get("rate"));

        host.command(32, MRNVideoCommandHelper.COMMAND_VIDEO_PAUSE, JavaOnlyArray.of());
        assertEquals(1, host.events("onPaused").size());
        // A paused player resumes rather than starting again.
        int playing = host.events("onPlaying").size();
        host.command(32, MRNVideoCommandHelper.COMMAND_VIDEO_START, JavaOnlyArray.of());
        assertEquals(playing + 1, host.events("onPlaying").size());
        // onPrepared is still 1, so the second start resumed the player without preparing the
        // source again.
        assertEquals(1, host.events("onPrepared").size());

        host.command(32, MRNVideoCommandHelper.COMMAND_VIDEO_RESET, JavaOnlyArray.of());
        // Reset ends the sequence with exactly one onIdle event.
        assertEquals(1, host.events("onIdle").size());
    }
}
