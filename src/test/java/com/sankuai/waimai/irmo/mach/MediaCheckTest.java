/*
 * Checks that MediaCheckCallback reports one volume for a video file. With an audio track it
 * reports the current music-stream volume as a fraction, and with no audio track or an unreadable
 * file it reports 0. video() creates an empty file and registers fake tracks for its path with
 * Robolectric's ShadowMediaExtractor. check() runs the callback and pumps the main looper until
 * exactly one volume has arrived.
 */
package com.sankuai.waimai.irmo.mach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class MediaCheckTest {

    private static File video(Application app, String name, String mime) throws Exception {
        File file = new File(app.getCacheDir(), name);
        file.createNewFile();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[16]);
        // A null mime leaves only the video track, which is how the silent file is made.
        if (mime != null) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                    MediaFormat.createAudioFormat(mime, 44100, 2), new byte[16]);
        }
        return file;
    }

    private static float check(Application app, File file) throws InterruptedException {
        final List<Float> volumes = new ArrayList<>();
        new MediaCheckCallback(new View(app), volumes::add).check(file);
        // Alternates idling the main looper with real 10 ms sleeps for up to 300 rounds. If no
        // volume arrives, the size assertion below fails, and so does a second report.
        for (int n = 0; n < 300 && volumes.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, volumes.size());
        return volumes.get(0);
    }

    @Test
    public void aVideoWithAudioFollowsTheMusicVolumeOneWithoutStaysSilent() throws Exception {
        CommonAppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        // Integer percent, later divided by 100: if the maximum were 15, the half setting 7 gives
        // 700 / 15 = 46 and an expected 0.46.
        int percent = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        assertEquals(percent / 100f, check(app, video(app, "with-audio.mp4", "audio/mp4a-latm")), 0.001f);
        assertEquals(0f, check(app, video(app, "silent.mp4", null)), 0f);
        // a file the extractor cannot open counts as silent
        assertEquals(0f, check(app, new File(app.getCacheDir(), "missing.mp4")), 0f);
    }
}
