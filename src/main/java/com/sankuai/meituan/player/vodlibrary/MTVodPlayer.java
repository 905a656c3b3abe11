/*
 * Models a video player as a small state machine over status, position and playback settings. Each
 * control call checks and updates status, then reports an event code through fire, which hands it
 * first to the lazily created statistic and then to the listener. startPlay chains
 * prepareDataSource, creates the statistic on first use and opens the session; pause and resume
 * only move between playing and paused; stopPlay closes the session and lets the statistic reset.
 * The alternate method names at the end forward to the interface methods, so both call styles
 * share one state.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.meituan.player.vodlibrary.view.VodVideoView;
import com.sankuai.meituan.player.vodlibrary.view.VodViewCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video player engine: it decodes and draws nothing, keeps the state the
 * calls give it and fires the engine's events for them in order (2013 prepared, 2003 first frame,
 * 2004 playing, 3001 paused, 2019 seek done, -1 no source). Its plays are measured by an
 * MTVodPlayerStatistic, which reports each session's QoS when the play stops.
 */
public class MTVodPlayer implements VodPlayer {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_RELEASED = 4;

    private final Context context;
    private PlayerEventListener listener;
    private VodVideoView videoView;
    private VodPlaybackOptions options;
    private VodPlayerFlags flags;
    private final Map<String, Object> extras = new HashMap<>();
    private String businessTag;
    private String url;
    /**
     * One of the STATUS_ constants; it starts idle, and stopPlay resets statistics only while it
     * is playing or paused.
     */
    private int status = STATUS_IDLE;
    /**
     * Last seek target in milliseconds, never negative; stopPlay sets it back to 0.
     */
    private int position;
    private boolean loop;
    private boolean mute;
    private float rate = 1f;
    private float volume = 1f;
    private int renderMode;
    private int rotation;
    /**
     * Null until the first successful startPlay; after that it is kept for every later play of
     * this object, including after release.
     */
    private MTVodPlayerStatistic statistic;

    public MTVodPlayer(Context context) {
        this.context = context;
    }

    /**
     * A fresh Bundle is made per event and the same one goes to both receivers; the statistic's
     * handling runs before the listener's.
     */
    private void fire(int event) {
        Bundle bundle = new Bundle();
        if (statistic != null) {
            statistic.onPlayerEvent(this, event, bundle);
        }
        if (listener != null) {
            listener.onPlayEvent(this, event, bundle);
        }
    }

    @Override
    public int prepareDataSource(String source, @NonNull VodType vodType) {
        // Empty or null source: the error event goes out and url keeps its previous value.
        if (TextUtils.isEmpty(source)) {
            fire(-1);
            return -1;
        }
        // Status is not touched, so preparing alone leaves the player in whatever status it had.
        url = source;
        fire(2013);
        return 0;
    }

    @Override
    public int startPlay(String source) {
        // A failed prepare has already fired the error event, so no statistic is created and
        // status does not change.
        if (prepareDataSource(source, VodType.VIDEO) != 0) {
            return -1;
        }
        if (statistic == null) {
            // The business tag is passed only here, so a tag set after the first play does not
            // reach this statistic.
            statistic = new MTVodPlayerStatistic(context, this, businessTag);
        }
        // statistic.startPlay runs before the first-frame and playing events are fired to it.
        statistic.startPlay(source);
        status = STATUS_PLAYING;
        fire(2003);
        fire(2004);
        return 0;
    }

    public int startPlay(String source, VodVideoInfo info) {
        return startPlay(source);
    }

    @Override
    public void pause() {
        pause(true, true);
    }

    /** The stand-in pauses alike for both of the engine's hints. */
    public void pause(boolean hint, boolean keepSurface) {
        // Only a playing player pauses; from any other status the call does nothing and fires no
        // event.
        if (status == STATUS_PLAYING) {
            status = STATUS_PAUSED;
            fire(3001);
        }
    }

    @Override
    public void resume() {
        // Only a paused player resumes; the statistic is told before the playing event fires
        // again.
        if (status == STATUS_PAUSED) {
            status = STATUS_PLAYING;
            if (statistic != null) {
                statistic.onResume();
            }
            fire(2004);
        }
    }

    @Override
    public void seekTo(int ms) {
        // Negative targets clamp to 0, e.g. seekTo(-500) stores 0; the seek is accepted in any
        // status, even idle or released.
        position = Math.max(0, ms);
        if (statistic != null) {
            statistic.onSeekStart();
        }
        fire(2019);
    }

    @Override
    public int stopPlay(boolean clearLastFrame, boolean releaseSurface) {
        // Only an open session is reset, so a second stopPlay in a row, or a stop after reset or
        // release, does not reset the statistic again.
        if (statistic != null && status != STATUS_IDLE && status != STATUS_STOPPED && status != STATUS_RELEASED) {
            statistic.resetStats();
        }
        status = STATUS_STOPPED;
        position = 0;
        return 0;
    }

    /** Frees the engine when the pool evicts the player; the object may be started again. */
    public void innerRelease() {
        // Closing the session first lets the statistic reset before the status becomes released.
        stopPlay(true, true);
        status = STATUS_RELEASED;
    }

    @Override
    public void release() {
        innerRelease();
        // Unlike innerRelease, the listener is dropped, so events from a later play reach only the
        // statistic.
        listener = null;
    }

    @Override
    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public Bitmap captureFrame() {
        return null;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // Starts from a copy of the extras, then the fixed keys overwrite any extra of the same
        // name: an extra "url" is replaced by the current source.
        Map<String, Object> info = new HashMap<>(extras);
        info.put("url", url);
        info.put("status", status);
        info.put("loop", loop);
        info.put("mute", mute);
        info.put("rate", rate);
        return info;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setExtras(Map<String, Object> map) {
        // Merges into the existing extras rather than replacing them; a null map changes nothing
        // and a repeated key takes the new value.
        if (map != null) {
            extras.putAll(map);
        }
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Override
    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setPlayEventListener(PlayerEventListener playerEventListener) {
        listener = playerEventListener;
    }

    @Override
    public void setVideoView(VodVideoView vodVideoView) {
        videoView = vodVideoView;
    }

    @Override
    public void setBusinessTag(String tag) {
        businessTag = tag;
    }

    @Override
    public void setFlags(VodPlayerFlags vodPlayerFlags) {
        flags = vodPlayerFlags;
    }

    @Override
    public void setPlaybackOptions(VodPlaybackOptions vodPlaybackOptions) {
        options = vodPlaybackOptions;
    }

    /** The same calls under the names the RN video view uses. */
    public int prepare(String source) {
        // Fires the prepared or error event but leaves status and statistic as they are.
        return prepareDataSource(source, VodType.VIDEO);
    }

    public void reset() {
        // Stops without releasing the surface, then returns to idle, so a following stopPlay will
        // not reset the statistic again.
        stopPlay(true, false);
        status = STATUS_IDLE;
    }

    public void setLooping(boolean loop) {
        setLoop(loop);
    }

    public void setSpeed(float rate) {
        setRate(rate);
    }

    public void setPlayConfig(VodPlayerFlags vodPlayerFlags) {
        setFlags(vodPlayerFlags);
    }

    public void setPlayListener(PlayerEventListener playerEventListener) {
        setPlayEventListener(playerEventListener);
    }

    public void setPlayerView(VodViewCallback view) {
        setVideoView(view);
    }
}
