package com.sankuai.waimai.irmo.render.engine.vap;

import android.content.Context;
import android.widget.FrameLayout;

import com.sankuai.waimai.irmo.mach.MediaCheckCallback;
import com.sankuai.waimai.irmo.mach.vap.VapRenderConfig;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.engine.PlaySuccessBlock;
import com.sankuai.waimai.irmo.render.load.IrmoResDownloader;

/**
 * Stand-in for the VAP player view (a video decoder drawing alpha video frames through GL): it
 * keeps what its effect view sets and the play state that the calls lead to, and decodes and
 * draws nothing.
 */
public class VapPlayer extends FrameLayout {

    /** The play state the calls lead to. */
    private enum State { IDLE, PREPARED, PLAYING, PAUSED, STOPPED, RELEASED }

    private State state = State.IDLE;
    private boolean starting;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private MediaCheckCallback volumeControl;
    private IrmoResDownloader.DownloadListener downloadListener;
    private PlaySuccessBlock playSuccessBlock;
    private EffectRenderer eventListener;
    private VapRenderConfig renderConfig;

    public VapPlayer(Context context) {
        super(context);
    }

    public void setVolumeControlUtil(MediaCheckCallback volumeControl) {
        this.volumeControl = volumeControl;
    }

    public void setDownloadListener(IrmoResDownloader.DownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setPlaySuccessBlock(PlaySuccessBlock block) {
        this.playSuccessBlock = block;
    }

    public void setupRender(EffectRenderer eventListener, VapRenderConfig config) {
        this.eventListener = eventListener;
        this.renderConfig = config;
    }

    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
    }

    public void setStarting(boolean starting) {
        this.starting = starting;
    }

    public void prepare() {
        if (state != State.RELEASED) {
            state = State.PREPARED;
        }
    }

    public void playEffect() {
        if (state != State.RELEASED) {
            state = State.PLAYING;
        }
    }

    public void replay() {
        playEffect();
    }

    public void pause() {
        if (state == State.PLAYING) {
            state = State.PAUSED;
        }
    }

    public void resume() {
        if (state == State.PAUSED) {
            state = State.PLAYING;
        }
    }

    public void stop() {
        if (state != State.RELEASED) {
            state = State.STOPPED;
        }
    }

    public void reset() {
        if (state != State.RELEASED) {
            state = State.IDLE;
        }
    }

    public void release() {
        state = State.RELEASED;
    }
}
