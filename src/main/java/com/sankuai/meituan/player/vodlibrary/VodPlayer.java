/*
 * Defines the operations a video-on-demand player exposes: preparing and starting a source,
 * playback control, view and render settings, state queries and registering an event listener.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sankuai.meituan.player.vodlibrary.view.VodVideoView;

import java.util.Map;

public interface VodPlayer {
    void seekTo(int i);

    void setLoop(boolean z);

    void setVolume(float f);

    /**
     * MTVodPlayerStatistic turns this value into its reported player code and into the two-digit
     * field of its event codes, which parse only for values 0 to 99.
     */
    int getPlayerType();

    Bitmap captureFrame();

    void setExtras(Map<String, Object> map);

    void setRenderMode(int i);

    int getDuration();

    int getHeight();

    int getStatus();

    int getWidth();

    Map<String, Object> getDebugInfo();

    int prepareDataSource(String str, @NonNull VodType vodType);

    void setPlayEventListener(PlayerEventListener playerEventListener);

    void setVideoView(VodVideoView vodVideoView);

    int stopPlay(boolean clearLastFrame, boolean releaseSurface);

    boolean isPlaying();

    void setBusinessTag(String str);

    void setRenderRotation(int i);

    int getCurrentPosition();

    void pause();

    void setRate(float f);

    void setFlags(VodPlayerFlags vodPlayerFlags);

    void release();

    void resume();

    void setPlaybackOptions(VodPlaybackOptions vodPlaybackOptions);

    void setMute(boolean z);

    int startPlay(String str);
}
