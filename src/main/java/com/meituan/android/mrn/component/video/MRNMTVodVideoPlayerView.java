/*
 * Hosts an MTVodPlayer inside a FrameLayout for React Native and reports its progress to JS.
 * init() builds the player and a full-size render view, then reapplies the cached volume, looping
 * and display mode. Command methods forward to the player, and the listener from
 * registerMTVodPlayStateCallback() turns player event codes into states. Each state goes through
 * notifyIPlayerStateCallback(), which records it and sends the matching UIManagerModule event.
 * start(), prepare() and the buffering branch read the recorded state, so it must stay in step
 * with every state change.
 */
package com.meituan.android.mrn.component.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerFactory;
import com.sankuai.meituan.player.vodlibrary.PlayerEventListener;
import com.sankuai.meituan.player.vodlibrary.VodPlayer;
import com.sankuai.meituan.player.vodlibrary.VodPlayerFlags;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;
import com.sankuai.meituan.player.vodlibrary.view.VodViewCallback;

import java.util.HashMap;

/**
 * React Native view that hosts a MTVodPlayer and its render view. mMTVodState holds the last state
 * reported to JS, and start(), prepare() and buffering events read it to choose their path.
 */
public class MRNMTVodVideoPlayerView extends FrameLayout {

    /**
     * Stays null if the factory returns null; the methods that talk to the player check it first.
     */
    private MTVodPlayer mtVodPlayer;
    private VodViewCallback mtVodPlayerView;
    private VodPlayerFlags mtVodPlayConfig;
    private final ThemedReactContext themedReactContext;

    /**
     * Starts at IDLE so the first start() takes the startPlay path rather than resume().
     */
    private int mMTVodState = IMRNPlayerStateCallback.STATE_IDLE;
    private String videoUrl;
    /**
     * Cached so init() can reapply it; the default 1 is passed to setRenderMode unchanged.
     */
    private int mDisPlayDisplayMode = 1;
    private View mCoverView = null;

    private boolean mLooping = false;
    /**
     * -1 marks that no volume has been set yet.
     */
    private double mVolume = -1;
    /**
     * Set by player event 2003 and read for event 2004, so 2004 reports PLAYING only after 2003
     * has arrived at least once.
     */
    private boolean isShowFirstFrame;


    private HashMap<String, Object> mVideoExtensionInfo = new HashMap<>();

    public MRNMTVodVideoPlayerView(@NonNull ThemedReactContext context) {
        super(context);
        this.themedReactContext = context;
        init();
    }


    /**
     * Can run more than once: the player and view are built only while mtVodPlayer is null, so the
     * later call from start() only reapplies cached settings.
     */
    private void init() {
        if (themedReactContext != null && mtVodPlayer == null) {
            mtVodPlayer = MTVodPlayerFactory.createPlayer(themedReactContext,"mrn-video");
            if (mtVodPlayer == null) {
                FLog.g("[MRNMTVodVideoPlayerView@init]", "MRNVideo MTVodPlayerFactory.createPlayer is null");
                // Returning here also skips the settings below; they stay cached for a later
                // init() from start().
                return;
            }
            mtVodPlayConfig = new VodPlayerFlags();
            mVideoExtensionInfo.put("keepLastFrame", true);
            mtVodPlayer.setPlayConfig(mtVodPlayConfig);
            mtVodPlayerView = new VodViewCallback(themedReactContext);
            VodViewCallback playView = mtVodPlayerView;
            mtVodPlayer.setPlayerView(playView);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The render view fills this layout, and it is added before any cover view, so a cover
            // is drawn above it.
            addView(mtVodPlayerView, layoutParam);
            // The listener is attached here only, right after the player is created.
            registerMTVodPlayStateCallback();
        }
        // The check skips the -1 default and also a cached volume of 0.
        if (mVolume > 0) {
            setVolume(mVolume);
        }
        setRepeat(mLooping);
        setDisplayMode(mDisPlayDisplayMode);
    }

    /**
     * Codes stored in mMTVodState. TRIGGER_RECONNECT and SEEK_COMPLETED fall to the default branch
     * of notifyIPlayerStateCallback, so they change mMTVodState without sending any JS event.
     */
    public interface IMRNPlayerStateCallback {
        /**
         * Error state
         */
        int STATE_ERROR = -1;

        /**
         * When calling reset/release, change to idle
         */
        int STATE_IDLE = 0;

        /**
         * When calling prepare/start
         */
        int STATE_PREPARING = 1;

        /**
         * prepare done, ready to play
         */
        int STATE_PREPARED = 2;

        /**
         * When at playing
         */
        int STATE_PLAYING = 3;

        /**
         * When at pause
         */
        int STATE_PAUSED = 4;

        /**
         * When at buffering in playing
         */
        int STATE_BUFFERING_PLAYING = 5;

        /**
         * When at buffering in pause
         */
        int STATE_BUFFERING_PAUSED = 6;

        /**
         * Play completed
         */
        int STATE_PLAYBACK_COMPLETED = 7;

        /**
         * Trigger reconnect
         */
        int STATE_TRIGGER_RECONNECT = 9;

        /**
         * onSeekComplete
         */
        int STATE_SEEK_COMPLETED = 10;

    }

    /**
     * 视频播放器状态刷新
     */
    private void notifyIPlayerStateCallback(int state) {
        // Stored before dispatch, so later decisions see even states that send no event; e.g.
        // after SEEK_COMPLETED (10), start() calls resume() and buffering event 2007 reports
        // nothing, because the state is neither PAUSED nor PLAYING.
        mMTVodState = state;
        switch (state) {
            case IMRNPlayerStateCallback.STATE_ERROR:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_ERROR);
                break;
            case IMRNPlayerStateCallback.STATE_IDLE:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_IDLE);
                break;
            case IMRNPlayerStateCallback.STATE_PREPARING:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_PREPARING);
                break;
            case IMRNPlayerStateCallback.STATE_PREPARED:
                // PREPARED is the only state sent with data: the player's duration, or 0 when
                // there is no player.
                notifyPreparedChanged(mtVodPlayer != null ? mtVodPlayer.getDuration() : 0);
                break;
            case IMRNPlayerStateCallback.STATE_PLAYING:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_PLAYING);
                break;
            case IMRNPlayerStateCallback.STATE_PAUSED:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_PAUSED);
                break;
            case IMRNPlayerStateCallback.STATE_BUFFERING_PLAYING:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_BUFFERING_PLAYING);
                break;
            case IMRNPlayerStateCallback.STATE_BUFFERING_PAUSED:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_BUFFERING_PAUSED);
                break;
            case IMRNPlayerStateCallback.STATE_PLAYBACK_COMPLETED:
                notifyStateChanged(MRNVideoPlayerEventType.STATE_PLAYBACK_COMPLETED);
                break;
            default:
                break;
        }
    }

    /**
     * 通知播放器准备好
     */
    private void notifyPreparedChanged(int videoDuration) {
        try {
            WritableMap result = Arguments.createMap();
            result.putInt("videoDuration", videoDuration);
            // Dispatch failures, such as a missing UIManagerModule, are caught and logged, so a
            // notification never throws back into the player callback or command method.
            themedReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    MRNVideoPlayerEvent.obtain(getId(), MRNVideoPlayerEventType.STATE_PREPARED, result));
        } catch (Exception e) {
            FLog.h("[MRNVideoPlayerView@notifyPreparedChanged]", null, e);
        }
    }

    /**
     * 通知视频播放进度
     */
    private void notifyProgressChanged(int currentPlayTime, int videoDuration, int currentBufferingPercent) {
        try {
            WritableMap result = Arguments.createMap();
            result.putInt("currentPlayTime", currentPlayTime);
            result.putInt("videoDuration", videoDuration);
            result.putInt("currentBufferingPercent", currentBufferingPercent);
            themedReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    MRNVideoPlayerEvent.obtain(getId(), MRNVideoPlayerEventType.STATE_PROGRESS, result));
        } catch (Exception e) {
            FLog.h("[MRNVideoPlayerView@notifyProgressChanged]", null, e);
        }
    }

    /**
     * 通知状态改变
     *
     * @param eventType 事件类型
     */
    private void notifyStateChanged(MRNVideoPlayerEventType eventType) {
        try {
            themedReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    MRNVideoPlayerEvent.obtain(getId(), eventType, null));
        } catch (Exception e) {
            FLog.h("[MRNVideoPlayerView@notifyStateChanged]", null, e);
        }
    }

    public void pause() {
        // Skipped when the player is not playing; mMTVodState becomes PAUSED only when the player
        // later sends event 3001.
        if (mtVodPlayer != null && mtVodPlayer.isPlaying()) {
            mtVodPlayer.pause();
        }
    }

    public void prepare() {
        if (!TextUtils.isEmpty(videoUrl) && mtVodPlayer != null) {
            // The config is sent again before each load, as start() also does.
            mtVodPlayer.setPlayConfig(mtVodPlayConfig);
            int ret = mtVodPlayer.prepare(videoUrl);
            // Zero means the load was accepted; PREPARING is reported only from IDLE, so a repeat
            // prepare() while preparing or playing sends nothing, while any non-zero return
            // reports ERROR.
            if (ret == 0) {
                if (mMTVodState == IMRNPlayerStateCallback.STATE_IDLE) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PREPARING);
                }
            } else {
                notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_ERROR);
            }
        }
    }

    public void release() {
        if (mtVodPlayer != null) {
            mtVodPlayer.release();
            // Both release() and reset() return the view to IDLE, so the next start() calls
            // startPlay again instead of resume().
            notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_IDLE);
        }
    }

    public void reset() {
        if (mtVodPlayer != null) {
            mtVodPlayer.reset();
            notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_IDLE);
        }
    }

    public void seekTo(int progress) {
        // Negative positions are dropped; other values reach the player unchanged.
        if (mtVodPlayer != null && progress >= 0) {
            mtVodPlayer.seekTo(progress);
        }
    }

    public void setCoverView(@Nullable View coverView) {
        // The old cover is detached first, so there is at most one cover child.
        if (mCoverView != null) {
            if (mCoverView.getParent() != null) {
                removeView(mCoverView);
            }
            mCoverView = null;
        }
        if (coverView != null) {
            // Detaching from any previous parent is needed because addView throws when the child
            // already has a parent.
            if (coverView.getParent() instanceof ViewGroup) {
                ((ViewGroup) coverView.getParent()).removeView(coverView);
            }
            // Added after the render view, so the FrameLayout draws it on top.
            addView(coverView);
            mCoverView = coverView;
        }
    }

    public void setDisplayMode(int mode) {
        // Cached before the null check so init() can apply it once a player exists.
        mDisPlayDisplayMode = mode;
        if (mtVodPlayer != null) {
            mtVodPlayer.setRenderMode(mode);
        }
    }

    public void setRepeat(boolean looping) {
        mLooping = looping;
        if (mtVodPlayer != null) {
            mtVodPlayer.setLooping(looping);
        }
    }

    public void setVideoUrl(String videoUrl, boolean prepared) {
        // Without a player the URL is not stored, so a later prepare() or start() has nothing to
        // load; storing it does not start loading by itself.
        if (mtVodPlayer == null) {
            return;
        }
        this.videoUrl = videoUrl;
    }

    public void setVolume(double modeSpeed) {
        // Values outside 0 to 1 are ignored. An accepted value is cached in mVolume and passed to
        // the player's setVolume.
        if (modeSpeed > 1 || modeSpeed < 0) {
            return;
        }
        mVolume = modeSpeed;
        if (mtVodPlayer != null) {
            mtVodPlayer.setVolume((float) modeSpeed);
        }
    }

    public void start() {
        // Runs init() first, so a player that could not be created at construction is tried again
        // here.
        init();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (mtVodPlayer != null) {
            mtVodPlayer.setPlayConfig(mtVodPlayConfig);
            // IDLE or ERROR means nothing is loaded, so startPlay loads videoUrl and a non-zero
            // return reports ERROR; any other state, e.g. PAUSED (4), calls resume() instead.
            if (mMTVodState == IMRNPlayerStateCallback.STATE_IDLE || mMTVodState == IMRNPlayerStateCallback.STATE_ERROR) {
                int ret = mtVodPlayer.startPlay(videoUrl);
                if (ret == 0) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PREPARING);
                } else {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_ERROR);
                }
            } else {
                mtVodPlayer.resume();
            }
        }
    }

    private void registerMTVodPlayStateCallback() {
        MTVodPlayer mtVodPlayer = this.mtVodPlayer;
        PlayerEventListener eventListener = new PlayerEventListener() {
            @Override
            public void onPlayEvent(VodPlayer player, int event, Bundle bundle) {
                // 将播放器事件码映射为视图状态
                if (event < 0) {
                    // Any negative code reports ERROR; the chain below maps each listed code to
                    // one state and ignores all other codes.
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_ERROR);
                } else if (event == 2013) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PREPARED);
                } else if (event == 2004) {
                    if (isShowFirstFrame) {
                        notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PLAYING);
                    }
                } else if (event == 2007) {
                    // Buffering follows the current state: PAUSED becomes BUFFERING_PAUSED (6),
                    // PLAYING becomes BUFFERING_PLAYING (5), and any other state reports nothing.
                    if (mMTVodState == IMRNPlayerStateCallback.STATE_PAUSED) {
                        notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_BUFFERING_PAUSED);
                    } else if (mMTVodState == IMRNPlayerStateCallback.STATE_PLAYING){
                        notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_BUFFERING_PLAYING);
                    }
                } else if (event == 2003) {
                    isShowFirstFrame = true;
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PLAYING);
                } else if (event == 2006) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PLAYBACK_COMPLETED);
                } else if (event == 2103) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_TRIGGER_RECONNECT);
                } else if (event == 2019) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_SEEK_COMPLETED);
                } else if (event == 3001) {
                    notifyIPlayerStateCallback(IMRNPlayerStateCallback.STATE_PAUSED);
                }

                // Checked outside the else-if chain, so progress handling runs on its own, apart
                // from the state mapping.
                if (event == 2005) { // 视频播放进度
                    // A null bundle or failed read is swallowed, so such a progress event is
                    // dropped silently.
                    try {
                        //进度条进度
                        int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                        //进度条最大值
                        int duration = bundle.getInt("EVT_PLAY_DURATION_MS");
                        int playable = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                        // The check avoids dividing by zero; buffering is the playable share as a
                        // whole percent, e.g. playable 30000 ms of 60000 ms gives 30000*100/60000
                        // = 50.
                        if (duration > 0) {
                            int buffering = playable * 100 / duration;
                            notifyProgressChanged(progress, duration, buffering);
                        }
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onNetStatus(VodPlayer vodPlayer, Bundle bundle) {

            }
        };
        mtVodPlayer.setPlayListener(eventListener);
    }

    public View getCoverView() {
        return mCoverView;
    }

}
