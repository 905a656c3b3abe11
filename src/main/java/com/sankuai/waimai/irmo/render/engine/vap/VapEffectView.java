/*
 * Wraps a VapPlayer that fills this whole view and forwards lifecycle, setup and volume calls to
 * it, so the host only deals with this view while the player does the rendering. The constructor
 * creates the player, adds it as a full-size child and hands it a MediaCheckCallback built from
 * this view. Because this view is also a MediaCheckCallback.VolumeListener, volume changes arrive
 * in setVolume and are passed back to the player.
 */
package com.sankuai.waimai.irmo.render.engine.vap;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.mach.MediaCheckCallback;
import com.sankuai.waimai.irmo.mach.vap.VapRenderConfig;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.engine.PlaySuccessBlock;
import com.sankuai.waimai.irmo.render.load.IrmoResDownloader;
import com.sankuai.waimai.irmo.render.mrn.MrnEffectView;

/*
 * IRMO是一个媒介层
 * 不需要处理播放内容，由内部播放器内部处理
 **/
public final class VapEffectView extends MrnEffectView implements MediaCheckCallback.VolumeListener {

    /**
     * 播放器
     */
    private VapPlayer player;

    public VapEffectView(Context context, boolean isMach) {
        super(context, isMach);
        this.player = new VapPlayer(context);
        // MATCH_PARENT in both directions makes the player cover this view entirely, so its size
        // follows whatever layout the host gives this view.
        this.player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(this.player);
        // This view is passed as both arguments. It implements MediaCheckCallback.VolumeListener,
        // so volume changes can come back through setVolume below.
        this.player.setVolumeControlUtil(new MediaCheckCallback(this, this));
    }

    public final void prepare() {
        if (null != this.player) {
            this.player.prepare();
        }
    }

    public final void pause() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public final void resume() {
        if (this.player != null) {
            this.player.resume();
        }
    }

    public final void stop() {
        this.player.setStarting(false);
        this.player.stop();
    }

    public void setDownloadListener(IrmoResDownloader.DownloadListener listener) {
        if (this.player != null) {
            this.player.setDownloadListener(listener);
        }
    }

    public void setPlaySuccessBlock(PlaySuccessBlock playSuccessBlock) {
        if (this.player != null) {
            this.player.setPlaySuccessBlock(playSuccessBlock);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (this.player != null) {
            // The single volume value is applied to both the left and the right channel.
            this.player.setVolume(volume, volume);
        }
    }

    public final void setupRender(EffectRenderer eventListener, @NonNull VapRenderConfig vapConfig) {
        this.player.setupRender(eventListener, vapConfig);
    }

    public final void reset() {
        this.player.reset();
    }

    public final void replay() {
        this.player.replay();
    }

    public final void playEffect() {
        this.player.playEffect();
    }

    public final void release() {
        this.player.release();
    }
}
