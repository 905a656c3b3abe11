/*
 * Ties one player and its owner tag to page lifecycle callbacks and forwards them to
 * PlayerManager. onPause saves the position and pauses, and onResume restarts playback if paused
 * or else caches the player as started. onStop seeks back to the saved position if paused and then
 * caches the player, and onDestroy releases it. Every callback except resetPaused does nothing
 * when the manager switch was off at construction.
 */
package com.sankuai.meituan.player.vodlibrary.manager;

import com.meituan.android.pay.desk.component.data.MetricUtil;
import com.sankuai.meituan.player.vodlibrary.VodGlobalConfig;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;
import com.sankuai.meituan.player.vodlibrary.VodVideoInfo;

public final class PlayerSession {
    private boolean enabled = true;
    private boolean paused;
    private final MTVodPlayer player;
    private int playPosition;
    private final String tag;

    public PlayerSession(final String tag, final MTVodPlayer vodPlayer) {
        this.tag = tag;
        this.player = vodPlayer;
        // Read once; later changes to the global switch do not affect this session.
        this.enabled = VodGlobalConfig.getInstance().isPlayManagerEnabled();
    }

    public final void onStop(final boolean isStart) {
        if (!this.enabled) {
            return;
        }
        if (this.paused) {
            this.player.seekTo(playPosition);
            this.paused = false;
        }
        PlayerManager.getInstance().cachePlayer(this.tag, this.player, isStart);
    }

    public final void onPause() {
        if (!this.enabled) {
            return;
        }
        this.playPosition = player.getCurrentPosition();
        this.paused = true;
        this.player.pause(false, true);
    }

    public final void onDestroy() {
        if (this.enabled) {
            PlayerManager.getInstance().releasePlayer(this.tag, this.player);
        }
    }

    public final void onResume(final String mediaSource, final VodVideoInfo vodVideoInfo) {
        if (!this.enabled) {
            return;
        }
        // paused stays true after this restart; only onStop and resetPaused clear it.
        if (this.paused) {
            MetricUtil.report(player, "MTVOD_P_A_PLAY_MANAGER_RESUME");
            System.currentTimeMillis();
            this.player.startPlay(mediaSource, vodVideoInfo);
            return;
        }
        this.onStop(true);
    }

    public final void resetPaused() {
        this.paused = false;
    }


}
