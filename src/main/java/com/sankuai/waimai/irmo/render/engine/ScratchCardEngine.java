/*
 * Builds a scratch-card effect from a ScratchCardView, whose cover drawable is loaded from
 * scratchUrl, and an optional ImageView loaded from maskUrl. Both loads finish asynchronously and
 * feed onLoadResult. That method settles the start result once: failure on the first error,
 * success when both load states reach 1. A load can finish before applyParams supplies the start
 * callback, so the result is held in pendingResult and pendingCode and replayed there. Scratch
 * progress becomes effect_start (only when a mask exists) and completion becomes effect_finished.
 */
package com.sankuai.waimai.irmo.render.engine;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.meituan.android.singleton.ContextHolder;
import com.meituan.msc.modules.reporter.ResultCallback;
import com.sankuai.meituan.mtimageloader.config.ImageRequest;
import com.sankuai.meituan.mtimageloader.loader.ImageLoader;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.ScratchLayerConfig;
import com.sankuai.waimai.irmo.render.view.ScratchCardView;

import java.util.ArrayList;
import java.util.List;

public final class ScratchCardEngine extends BaseRenderEngine {

    // reports the start result once both images are loaded or any load fails; kept pending until a start callback is set
    private void onLoadResult(LayerConfig layerConfig, boolean z, int i) {
        // started makes the result one-shot; any load callback after the first failure or after
        // success is ignored.
        if (started) {
            return;
        }
        // Records the latest code so that a deferred result can report it later from applyParams.
        pendingCode = i;
        if (!z) {
            started = true;
            if (startCallback != null) {
                EngineReporter engineReporter = container;
                if (engineReporter != null) {
                    engineReporter.reportStartResult(false, 1008, i);
                }
                startCallback.onResult(layerConfig, false);
            } else {
                // pendingResult uses -1 for nothing pending, 0 for a held failure and 1 for a held
                // success.
                pendingResult = 0;
            }
        } else {
            // Requires both flags to be 1. When there is no maskUrl, imageLoadState is preset to 1
            // in bindLayer, so the cover load alone completes the start.
            if (maskLoadState == 1 && imageLoadState == 1) {
                started = true;
                // A success always reports code 0. For example, both loads succeeding before
                // applyParams leave pendingResult 1 and pendingCode 0.
                pendingCode = 0;
                if (startCallback != null) {
                    EngineReporter engineReporter2 = container;
                    if (engineReporter2 != null) {
                        engineReporter2.reportStartResult(true, 1008, 0);
                    }
                    startCallback.onResult(layerConfig, true);
                } else {
                    pendingResult = 1;
                }
            }
        }
    }

    @Override
    public final void bindLayer(@NonNull LayerConfig layerConfig, View view) {
        super.bindLayer(layerConfig, view);
        // Kept so that applyParams can replay a held result against this layer.
        this.layerConfig = layerConfig;
        final ImageView mask;
        final ScratchCardView scratchView = new ScratchCardView(ContextHolder.getContext());
        if (layerConfig.config instanceof ScratchLayerConfig) {
            ScratchLayerConfig scratchLayerConfig = (ScratchLayerConfig) layerConfig.config;
            // An empty scratchUrl fails with 1002 before any view is added, so getViews stays
            // empty; a config of another type fails with 1001.
            if (TextUtils.isEmpty(scratchLayerConfig.scratchUrl)) {
                onLoadResult(layerConfig, false, 1002);
                return;
            }
            // Views are listed with the scratch view first and the mask image after it.
            views.add(scratchView);
            if (!TextUtils.isEmpty(scratchLayerConfig.maskUrl)) {
                ImageView imageView = new ImageView(ContextHolder.getContext());
                ImageRequest.Builder newBuilder = ImageLoader.newBuilder();
                newBuilder.setContext(ContextHolder.getContext());
                newBuilder.setUrl(scratchLayerConfig.maskUrl);
                newBuilder.setQuality(60);
                mask = imageView;
                newBuilder.setLoadCallback(new ImageRequest.LoadCallback() {

                    @Override
                    public final void onSuccess() {
                        // The maskUrl load sets imageLoadState, while the scratchUrl load sets
                        // maskLoadState.
                        imageLoadState = 1;
                        onLoadResult(layerConfig, true, 1);
                    }

                    @Override
                    public final void onFail() {
                        imageLoadState = 0;
                        View curView = scratchView;
                        if (curView != null) {
                            // A failure of either image hides both views.
                            curView.setVisibility(View.GONE);
                        }
                        ImageView img = mask;
                        if (img != null) {
                            img.setVisibility(View.GONE);
                        }
                        onLoadResult(layerConfig, false, 1004);
                    }
                });
                newBuilder.into(imageView);
                views.add(imageView);
            } else {
                mask = null;
                imageLoadState = 1;
            }
            scratchView.setTouchWidth(scratchLayerConfig.touchWidth);
            scratchView.setClearPercent(scratchLayerConfig.clearPercent);
            // Converts the duration from seconds to milliseconds; for example, 0.5 becomes 500.
            scratchView.setAnimDuration((long) (scratchLayerConfig.animDuration * 1000.0f));
            scratchView.setScratchCardListener(new ScratchCardView.ScratchCardListener() {

                @Override
                public final void onScratchStateChanged(boolean z) {
                    // Fires effect_start and hides the mask only when the state becomes true and a
                    // mask was created.
                    if (z && mask != null) {
                        if (eventListener != null) {
                            ((BaseRenderEngine.EventProxy) eventListener).onEvent(EffectRenderer.EffectEvent.effect_start, null);
                        }
                        mask.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void onScratchCompleted() {
                    if (eventListener != null) {
                        ((BaseRenderEngine.EventProxy) eventListener).onEvent(EffectRenderer.EffectEvent.effect_finished, null);
                    }
                }
            });
            scratchView.setVisibility(View.VISIBLE);
            ImageRequest.Builder newBuilder2 = ImageLoader.newBuilder();
            newBuilder2.setContext(scratchView.getContext());
            newBuilder2.setUrl(scratchLayerConfig.scratchUrl);
            newBuilder2.asSmall();
            newBuilder2.intoCallback(new ResultCallback() {

                @Override
                public final void onSuccess(Object obj) {
                    // The loader's result object is cast directly to a Drawable before it is used
                    // as the cover.
                    Drawable drawable = (Drawable) obj;
                    maskLoadState = 1;
                    View curView = scratchView;
                    if (curView != null) {
                        ((ScratchCardView) curView).setCoverDrawable(drawable);
                    }
                    onLoadResult(layerConfig, true, 1);
                }

                @Override
                public final void onFailed() {
                    maskLoadState = 0;
                    View curView = scratchView;
                    if (curView != null) {
                        curView.setVisibility(View.GONE);
                    }
                    ImageView img = mask;
                    if (img != null) {
                        img.setVisibility(View.GONE);
                    }
                    // A scratchUrl load failure reports 1003, while a maskUrl failure reports
                    // 1004.
                    onLoadResult(layerConfig, false, 1003);
                }
            });
            return;
        }
        onLoadResult(layerConfig, false, 1001);
    }

    @Override
    public final void applyParams(EngineParams engineStartCallback) {
        EngineReporter reporter = container;
        if (reporter != null) {
            reporter.reportStep("InfiniteEngineWillPlay", 1008);
        }
        startCallback = engineStartCallback;
        if (engineStartCallback != null) {
            // Nothing is replayed before bindLayer, or while pendingResult is still -1; in that
            // case the later onLoadResult call invokes the stored callback directly.
            if (layerConfig != null) {
                if (pendingResult == 1) {
                    EngineReporter reporter2 = container;
                    if (reporter2 != null) {
                        reporter2.reportStartResult(true, 1008, pendingCode);
                    }
                    startCallback.onResult(layerConfig, true);
                } else if (pendingResult == 0) {
                    EngineReporter reporter3 = container;
                    if (reporter3 != null) {
                        reporter3.reportStartResult(false, 1008, pendingCode);
                    }
                    startCallback.onResult(layerConfig, false);
                }
            }
        }
    }

    /**
     * Both load states start at -1, meaning not yet loaded, and no result is pending.
     */
    public ScratchCardEngine(EffectRenderer effectRenderer, EngineReporter engineReporter, EngineStartCallback renderSession) {
        super(effectRenderer, engineReporter, renderSession);
        imageLoadState = -1;
        maskLoadState = -1;
        started = false;
        pendingResult = -1;
        pendingCode = -1;
        layerConfig = null;
        views = new ArrayList();
    }

    @Override
    @NonNull
    public final List<View> getViews()  {
        return views;
    }

    @Override
    @MainThread
    public final void prepare() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onActivityPaused() {
    }

    @Override
    public final void onActivityResumed() {
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void release() {
        super.release();
    }

    private int imageLoadState ;
    private int maskLoadState ;
    private boolean started;
    private int pendingResult ;
    private int pendingCode ;
    private LayerConfig layerConfig;
    /**
     * Raw list holding the scratch view and, when present, the mask view; it is returned as is by
     * getViews.
     */
    @NonNull
    private final ArrayList views;
    private EngineParams startCallback;
}
