/*
 * Plays a group of video layers as one effect. The first item is the primary view handed to the
 * host. The second is drawn in a rounded-clip overlay placed inside a container supplied by a
 * VideoHostContainer. bindLayer builds the items from the layer config, wires their renderers,
 * finds a container and builds the overlay plus an endless ValueAnimator. applyParams loads each
 * item's file through buildPrepareObservable. On success, showFrontVideo attaches the overlay and
 * starts the animator, whose update listener re-aligns the overlay to the primary view every
 * frame. stopAnimations detaches the overlay and cancels the animator. The static clipRadii is
 * shared with EngineLayoutListener and RoundClipLayout.
 */
package com.sankuai.waimai.irmo.render.engine.ne3d;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.mach.vap.VapAnimConfig;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EffectRenderer.EffectEvent;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.LayerItem;
import com.sankuai.waimai.irmo.render.bean.layers.LayerItemGroup;
import com.sankuai.waimai.irmo.render.engine.BaseRenderEngine;
import com.sankuai.waimai.irmo.render.engine.EngineParams;
import com.sankuai.waimai.irmo.render.engine.PlaySuccessBlock;
import com.sankuai.waimai.irmo.render.engine.vap.VapEffectView;
import com.sankuai.waimai.irmo.utils.AbTestUtils;
import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.irmo.utils.VapLoadTaskBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 裸眼3D
 */
public final class NakedEye3dEngine extends BaseRenderEngine {
    /**
     * Static, so every engine instance shares one value: reset to null in bindLayer, filled by
     * EngineLayoutListener, read by RoundClipLayout on each draw.
     */
    static float[] clipRadii;
    /**
     * Copied from the primary item's hideAfterFinish in bindLayer and read by the primary renderer
     * when its last repeat finishes.
     */
    private boolean hideOnEnd;
    private final HashMap extraParams = new HashMap();
    /**
     * The RoundClipLayout that holds the second video. TopAnimUpdateListener toggles its
     * visibility each frame.
     */
    ViewGroup overlayContainer;
    /**
     * Created only when bindLayer finds a host container and has at least two items; it stays null
     * otherwise.
     */
    OverlayHolder overlay;
    /**
     * Set only when bindLayer finds a ready, attached container; showFrontVideo does nothing while
     * it is null.
     */
    private VideoHostContainer videoHost;
    /**
     * Runs without end once started. Each update re-syncs the overlay, and it is cancelled by
     * stopAnimations or a later bindLayer.
     */
    private ValueAnimator loopAnimator;
    private Observable<Boolean> prepareObservable;
    /**
     * The pending load from applyParams, cancelled on rebind, on a repeated applyParams, in
     * onCreate and in release.
     */
    private Subscription playSubscription;
    /**
     * Index 0 is the primary video and index 1 the overlay video. It stays empty until a
     * LayerItemGroup is bound.
     */
    private List<AnimVideoItem> animVideos = Collections.emptyList();

    public NakedEye3dEngine(EffectRenderer eventListener, EngineReporter engineReporter, EngineStartCallback config) {
        super(eventListener, engineReporter, config);
    }

    /**
     * Almost every lifecycle method checks this first, so getPrimaryVapView's get(0) is reached
     * only with a non-empty list. It fails on a null or empty list, or when any single item lacks
     * its config or its view.
     */
    private boolean hasValidLayers() {
        if (animVideos == null || animVideos.size() == 0) {
            InfLogger.log("IrmoNakedEye3dEngine_Irmo mAnimVideos is empty");
            return false;
        }
        for (AnimVideoItem item : animVideos) {
            if (item.animItem == null || item.vapView == null) {
                InfLogger.log("IrmoNakedEye3dEngine_Irmo layer config or view is null");
                return false;
            }
        }
        return true;
    }

    /**
     * Attaches the overlay and starts the tracking loop, but only when a video host was found, the
     * host activity is non-null and the container is still attached. Any exception here is logged
     * and swallowed, so the caller goes on to reset the videos.
     */
    static void showFrontVideo(NakedEye3dEngine engine) {
        try {
            if (engine.videoHost != null && engine.getHost().getActivity() != null) {
                VideoHostContainer host = engine.videoHost;
                engine.getHost().getActivity();
                if (host.isContainerAttached()) {
                    if (engine.overlay != null) {
                        engine.overlay.attach();
                    }
                    if (engine.loopAnimator != null) {
                        engine.loopAnimator.start();
                    }
                }
            }
        } catch (Exception e) {
            InfLogger.log("IrmoNakedEye3dEngine_Irmo showFrontVideo() " + e.getMessage());
        }
    }

    /**
     * Rebuilds the engine state for a new layer config, then finds a host container for the second
     * video and wires the overlay and the tracking animator. Nothing is attached or started here;
     * that happens later in showFrontVideo once the files are loaded.
     */
    @Override
    public final void bindLayer(@NonNull LayerConfig layerConfig, View parentView) {
        super.bindLayer(layerConfig, parentView);
        InfLogger.log("IrmoNakedEye3dEngine_Irmo attachLayer() " + this);

        // Clearing the shared radii makes EngineLayoutListener fetch them again for this layer's
        // host on the next layout.
        clipRadii = null;

        // Dropping the old observable and subscription keeps a load started for a previous config
        // from showing views once it completes.
        prepareObservable = null;
        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }

        // 解析动画数据
        if (layerConfig.config instanceof LayerItemGroup) {
            List<AnimVideoItem> animVideoItems;
            final LayerItemGroup items = (LayerItemGroup) layerConfig.config;
            animVideoItems = new ArrayList<>();

            for (LayerItem animItem : items.items) {
                // Each item gets a new view; views from an earlier bind are not reused here.
                VapEffectView vapView = new VapEffectView(com.meituan.android.singleton.ContextSingleton.getInstance(), false);
                VapAnimConfig vapAnimItem = new VapAnimConfig(layerConfig, animItem);
                AnimVideoItem item = new AnimVideoItem(vapView, vapAnimItem);
                animVideoItems.add(item);

                // 解析扩展参数，并进行动画的特殊处理
                if (config != null) {
                    Map<String, Object> extensionParams = config.extensions;
                    if (extensionParams != null) {
                        // 更新播放次数
                        Object playCount = extensionParams.get("vap-play-count");
                        // Only string values are parsed: "3" gives playCount 3. A non-numeric
                        // string is ignored and keeps the config's own count.
                        if (playCount instanceof String) {
                            try {
                                vapAnimItem.playCount = Integer.parseInt((String) playCount);
                                InfLogger.log("IrmoNakedEye3dEngine_Irmo attachLayer() 使用Mach 扩展参数更新播放次数 : "
                                        + vapAnimItem.playCount + " " + this);
                            } catch (NumberFormatException ignored) {
                            }
                        }

                        // 更新展示最后一帧
                        if (extensionParams.containsKey("vap-keep-last-frame")) {
                            try {
                                // The flag is inverted: keep-last-frame true gives hideAfterFinish
                                // false. A missing or non-Boolean value throws while unboxing or
                                // casting and is ignored.
                                vapAnimItem.hideAfterFinish = !(Boolean) extensionParams.get("vap-keep-last-frame");
                                InfLogger.log("IrmoNakedEye3dEngine_Irmo attachLayer() 使用Mach 扩展参数更新展示最后一帧 : "
                                        + !vapAnimItem.hideAfterFinish + " " + this);
                            } catch (Exception ignore) {
                            }
                        }

                        if (extensionParams.containsKey("vap-volume-control-visible")) {
                            try {
                                boolean visible = (Boolean) extensionParams.get("vap-volume-control-visible");
                                // True maps to 1 and false to 0.
                                vapAnimItem.volumeControlVisibility = visible ? 1 : 0;
                                InfLogger.log("IrmoNakedEye3dEngine_Irmo attachLayer() 使用Mach 扩展参数更新展示音量 : "
                                        + visible + " " + this);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            }
            // The list is swapped only after every item is built, so a parse exception cannot
            // leave a half-built list in place.
            animVideos = animVideoItems;
        }

        // The primary item forwards every event to the engine's listener and the monitor. Every
        // other item is silent except that its final finish stops overlay tracking.
        for (int i = 0; i < animVideos.size(); i++) {
            final AnimVideoItem animVideo = animVideos.get(i);
            if (i == 0) {
                hideOnEnd = animVideo.animItem.hideAfterFinish;
                animVideo.vapView.setupRender(
                        new EffectRenderer() {
                            @Override
                            public void onEvent(
                                    @NonNull EffectEvent eventName, @Nullable Map<String, Object> params) {
                                if (eventListener != null) {
                                    eventListener.onEvent(eventName, params);
                                }
                                if (EffectEvent.effect_finished.equals(eventName)) {
                                    // Once all repeats are played, hide the primary video if configured
                                    if (params == null || Integer.valueOf(0).equals(params.get("remain"))) {
                                        if (hideOnEnd) {
                                            getPrimaryVapView().setVisibility(View.INVISIBLE);
                                        }
                                    }

                                }
                                if (monitor != null) {
                                    if (eventName == EffectEvent.effect_start) {
                                        monitor.reportStart(true);
                                    } else if (eventName == EffectEvent.effect_failed) {
                                        // Error details come from the "error_code" and
                                        // "_error_msg" keys; with null params both are reported as
                                        // null.
                                        monitor.reportFailure(
                                                params != null ? String.valueOf(params.get("error_code")) : null,
                                                params != null ? String.valueOf(params.get("_error_msg")) : null);
                                    } else if (eventName == EffectEvent.effect_finished) {
                                        monitor.reportFinished();
                                    } else if (eventName == EffectEvent.effect_stop) {
                                        monitor.reportStop();
                                    }
                                }
                            }
                        }, animVideo.animItem);
            } else {
                // Secondary videos always hide when finished, whatever the extension parameters
                // said.
                animVideo.animItem.hideAfterFinish = true;
                animVideo.vapView.setupRender(
                        new EffectRenderer() {
                            @Override
                            public void onEvent(
                                    @NonNull EffectEvent eventName, @Nullable Map<String, Object> params) {
                                if (EffectEvent.effect_finished.equals(eventName)) {
                                    // Once all repeats are played, stop tracking the overlay
                                    if (params == null || Integer.valueOf(0).equals(params.get("remain"))) {
                                        // When the overlay video ends, the overlay frame is
                                        // removed and the tracking loop cancelled. The primary
                                        // video keeps its own end behaviour.
                                        stopAnimations();
                                    }
                                }
                            }
                        }, animVideo.animItem);
            }
        }
        if (!hasValidLayers()) return;
        final Context context = com.meituan.android.singleton.ContextSingleton.getInstance();
        // An overlay needs a second item at index 1, so a single-item group plays only the primary
        // view with no overlay.
        if(!hasValidLayers() || animVideos.size() < 2){
            return;
        }
        // An activity that itself implements VideoHostContainer is preferred. The service-loader
        // fallback below runs only when that fails, and only when a host activity exists at all.
        final Activity host = (getHost() != null ? getHost().getActivity() : null);
        ViewGroup matchingView = null;
        if(host != null) {
            if (host instanceof VideoHostContainer) {
            final VideoHostContainer ch = (VideoHostContainer) host;
            if (ch.isHostReady() && ch.isContainerAttached()) {
                final ViewGroup hivePanel = ch.getContainer();
                if (hivePanel != null){
                    videoHost = ch;
                    matchingView = hivePanel;
                }
            }
        }

        if (matchingView == null) {
            // The first registered container that is ready, attached and returns a non-null
            // ViewGroup wins; the others are skipped.
            final List services = com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(VideoHostContainer.class, null);
            for (final Object service : services) {
                final VideoHostContainer ch2 = (VideoHostContainer) service;
                if (!ch2.isHostReady() || !ch2.isContainerAttached()) continue;
                final ViewGroup hivePanel2 = ch2.getContainer();
                if (hivePanel2 != null){
                    videoHost = ch2;
                    matchingView = hivePanel2;
                    break;
                }
            }
        }}
        if (matchingView != null){
            // The host container is made visible and non-clickable before the overlay is placed
            // into it.
            matchingView.setVisibility(View.VISIBLE);
            matchingView.setClickable(false);
            // Any overlay from a previous bind is taken out of its parent first, so the host
            // container never holds two frames.
            if (overlay != null) {
                overlay.detach();
            }
            if (overlayContainer != null) {
                overlayContainer = null;
            }

            // 监听主VapView布局变化
            getPrimaryVapView().addOnLayoutChangeListener(new EngineLayoutListener(this));
            overlayContainer = new RoundClipLayout(context);
            // The second video fills the clip layout (-1 is MATCH_PARENT), and the clip layout
            // fills the overlay frame.
            overlayContainer.addView(animVideos.get(1).vapView, new ViewGroup.LayoutParams(-1, -1));
            ViewGroup.LayoutParams overLayContainerParams = new ViewGroup.LayoutParams(-1, -1);
            overlayContainer.setLayoutParams(overLayContainerParams);
            // The holder wraps the clip layout in its own FrameLayout and keeps the host container
            // only as the parent to attach to later.
            overlay = new OverlayHolder(context, overlayContainer, matchingView);
            if (loopAnimator != null) {
                loopAnimator.cancel();
            }
            // The animated values 0 to 100 are never read; the animator only serves as a per-frame
            // tick. A repeat count of -1 (INFINITE) keeps it running until cancel().
            loopAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
            loopAnimator.setDuration(1000L);
            loopAnimator.setRepeatCount(-1);
            loopAnimator.addUpdateListener(new TopAnimUpdateListener(this));
            loopAnimator.addListener(new TrackingAnimatorListener(this));
        }
    }

    @Override
    public final void onStart() {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo pause() " + this);
        stopAnimations();
        if (!hasValidLayers()) return;
        for (AnimVideoItem animVideo : animVideos) {
            animVideo.vapView.replay();
        }
    }

    @Override
    public final void onResume() {
        if (!hasValidLayers()) return;
        Observable<Boolean> observable = buildPrepareObservable();
        if (observable == null) return;
        observable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success != null && success) {
                    if (eventListener != null) {
                        eventListener.onEvent(EffectEvent.effect_prepared, null);
                    }
                } else {
                    if (eventListener != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("error_code", -10);
                        params.put("error_msg", "failed to prepare vap");
                        eventListener.onEvent(EffectEvent.effect_failed, params);
                    }
                }
            }
        });
    }

    @Override
    public final void onStop() {
        if (!hasValidLayers()) return;
        getPrimaryVapView().prepare();
    }

    @NonNull
    @Override
    public final List<? extends View> getViews() {
        if (!hasValidLayers()) return Collections.emptyList();
        List<View> views = new ArrayList<>();
        views.add(getPrimaryVapView());
        return views;
    }

    @Override
    public final boolean isActive() {
        // Driven only by the A/B switch, not by engine state.
        return AbTestUtils.isVapReuseOpen();
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void onPause() {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo resume() " + this);
        if (!hasValidLayers()) return;
        for (AnimVideoItem animVideo : animVideos) {
            animVideo.vapView.playEffect();
        }
    }

    @Override
    public final void applyParams(@Nullable final EngineParams params) {
        final PlaySuccessBlock callback = params == null ? null : params::onResult;
        InfLogger.log("IrmoNakedEye3dEngine_Irmo start() " + this);
        // With no valid layers, a failed result is reported at once. The monitor's failed start is
        // recorded only when a callback exists.
        if (!hasValidLayers()) {
            if (callback != null) {
                callback.onPlayResult(layer, false);

                if (monitor != null) {
                    monitor.reportStart(false);
                }
            }
            return;
        }
        VapAnimConfig vapSource = animVideos.get(0).animItem;
        // A play count of 0 returns with no callback and no load.
        if (vapSource.playCount == 0) return;
        getPrimaryVapView().setPlaySuccessBlock(callback);
        prepareObservable = buildPrepareObservable();
        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }
        playSubscription =
                prepareObservable.subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        int logLevel = LogConfig.level;

                        // The layers are checked again because bindLayer or release may have run
                        // while the files were loading.
                        if (!hasValidLayers() || aBoolean == null || !aBoolean) {
                            if (callback != null) {
                                callback.onPlayResult(layer, false);
                            }
                            if (monitor != null) {
                                monitor.record("res", false);
                            }
                            return;
                        }
                        // The order matters: the overlay is attached and tracking started first,
                        // then every video is reset, then the primary view is made visible.
                        showFrontVideo(NakedEye3dEngine.this);
                        for (AnimVideoItem video : animVideos) {
                            video.vapView.reset();
                        }
                        getPrimaryVapView().setVisibility(View.VISIBLE);
                        if (monitor != null) {
                            monitor.record("res", true);
                        }
                    }
                });
    }

    @Override
    public final void onActivityPaused() {
        // Activity 暂停
        stopAnimations();
        if (!hasValidLayers()) return;
        for (AnimVideoItem item : animVideos) {
            item.vapView.pause();
        }
    }

    @Override
    public final void onActivityResumed() {
        // Activity 恢复
        if (!hasValidLayers()) return;
        for (AnimVideoItem item : animVideos) {
            item.vapView.resume();
        }
    }

    /**
     * Works whether or not the overlay or animator exist, and can be called repeatedly. It is used
     * on replay, on the overlay video's end, on pause, stop and release.
     */
    private void stopAnimations() {
        if (overlay != null) {
            overlay.detach();
        }

        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
    }

    @Override
    public final void onCreate() {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo stop() " + this);

        stopAnimations();

        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }

        if (!hasValidLayers()) return;
        for (AnimVideoItem item : animVideos) {
            item.vapView.release();
        }
    }

    @Override
    public final void release() {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo release() " + this);

        stopAnimations();

        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }

        if (!hasValidLayers()) return;
        for (AnimVideoItem item : animVideos) {
            item.vapView.stop();
        }

        super.release();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so callers must check hasValidLayers
     * first or run only after a successful bind.
     */
    final VapEffectView getPrimaryVapView() {
        return animVideos.get(0).vapView;
    }

    /**
     * Queues one load per item. On success, each VapAnimFileCallback writes the file path into its
     * item's config. It returns null when the layers are invalid, and the Boolean emitted comes
     * from the builder.
     */
    private Observable<Boolean> buildPrepareObservable() {
        if (!hasValidLayers()) return null;
        VapLoadTaskBuilder builder = new VapLoadTaskBuilder();
        for (AnimVideoItem item : animVideos) {
            VapAnimConfig animItem = item.animItem;
            builder.loadVapAnim(animItem, new VapAnimFileCallback(animItem));
        }
        return builder.build();
    }

    @NonNull
    @Override
    public List<String> getMonitorTags() {
        // Matches the "res" key that applyParams records on the monitor.
        return Collections.singletonList("res");
    }


    /**
     * Holds the overlay inside a FrameLayout that is added to and removed from a host ViewGroup.
     * The last known position and size are cached so attach can place the frame before any
     * tracking update arrives.
     */
    protected static final class OverlayHolder {
        private final View anchorView;
        private final FrameLayout frame;
        /**
         * True only between attach and detach, and it gates whether updateBounds moves the frame
         * at once.
         */
        private boolean attached = false;
        private int posX = 0;
        private int posY = 0;
        private int width = 0;
        private int height = 0;
        /**
         * A weak reference, so the holder does not keep the host container alive; if it has been
         * collected, attach does nothing.
         */
        private WeakReference<ViewGroup> parentRef;

        public OverlayHolder(final Context context, final View anchorView, final ViewGroup initialParent) {
            this.anchorView = anchorView;
            this.frame = new FrameLayout(context);
            this.frame.addView(anchorView, new ViewGroup.LayoutParams(-1, -1));
            this.parentRef = new WeakReference<ViewGroup>(initialParent);
        }

        /**
         * Counts the target as visible only when it is attached to a window and every ancestor
         * View is VISIBLE. The walk ends at the first parent that is not a View. The target's own
         * visibility is not checked.
         */
        public final boolean syncToView(final View targetView) {
            if (targetView == null) return false;

            boolean visible = targetView.isAttachedToWindow();
            if (visible) {
                View curr = targetView;
                while (curr.getParent() instanceof View) {
                    final View parent = (View) curr.getParent();
                    if (parent.getVisibility() != View.VISIBLE) {
                        visible = false;
                        break;
                    }
                    curr = parent;
                }
            }

            if (visible) {
                final int[] targetLoc = new int[2];
                targetView.getLocationInWindow(targetLoc);
                final int newLeft = targetLoc[0];
                final int newTop = targetLoc[1];
                this.frame.getLocationInWindow(targetLoc);
                // The frame moves by the gap between the two window positions. With the target at
                // (100, 300) and the frame at (100, 280), diffY is 20 and the frame's Y grows by
                // 20.
                final int diffX = newLeft - targetLoc[0];
                final int diffY = newTop - targetLoc[1];
                this.frame.setX(this.frame.getX() + diffX);
                this.frame.setY(this.frame.getY() + diffY);

                // The layout params are rewritten only when the size differs, which avoids a
                // layout request on every frame.
                if (targetView.getWidth() != this.frame.getWidth() || targetView.getHeight() != this.frame.getHeight()) {
                    this.frame.getLayoutParams().width = targetView.getWidth();
                    this.frame.setLayoutParams(this.frame.getLayoutParams());
                    this.frame.getLayoutParams().height = targetView.getHeight();
                    this.frame.setLayoutParams(this.frame.getLayoutParams());
                }

                return true;
            }

            // When not visible, the frame keeps its last position, and the caller hides the
            // container.
            return false;
        }

        public final void detach() {
            int logLevel = LogConfig.level;

            // The flag is cleared even when the frame has no parent, in which case nothing else
            // happens.
            this.attached = false;
            final ViewParent parent = this.frame.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView((View) this.frame);
            }
        }

        /**
         * Does nothing if the parent is gone or already holds the frame; a frame under another
         * parent is moved. The cached size is used, so with no prior updateBounds it is added at
         * 0x0 until syncToView resizes it.
         */
        public final void attach() {
            int logLevel = LogConfig.level;

            final ViewGroup parent = this.parentRef.get();
            if (parent == null || this.frame.getParent() == parent) {
                return;
            }

            if (this.frame.getParent() != null) {
                this.detach();
            }

            parent.addView((View) this.frame, new ViewGroup.LayoutParams(this.width, this.height));
            this.frame.setX((float) this.posX);
            this.frame.setY((float) this.posY);
            this.attached = true;

            // Layout and redraw are requested on the next message-loop pass, and only if the frame
            // is still attached by then.
            this.frame.post(new Runnable() {
                @Override
                public void run() {
                    if (OverlayHolder.this.frame != null && OverlayHolder.this.frame.getParent() != null) {
                        OverlayHolder.this.frame.requestLayout();
                        OverlayHolder.this.frame.invalidate();
                    }
                }
            });
        }

        /**
         * Always caches the bounds for the next attach, and moves and resizes the frame at once
         * only while it is attached.
         */
        public final void updateBounds(final int x, final int y, final int w, final int h) {
            int logLevel = LogConfig.level;

            this.posX = x;
            this.posY = y;
            this.width = w;
            this.height = h;

            if (this.attached) {
                this.frame.setX((float) x);
                this.frame.setY((float) y);
                this.frame.getLayoutParams().width = w;
                this.frame.setLayoutParams(this.frame.getLayoutParams());
                this.frame.getLayoutParams().height = h;
                this.frame.setLayoutParams(this.frame.getLayoutParams());
            }
        }
    }

    /**
     * Pairs a view with its config; hasValidLayers requires both to be non-null.
     */
    private static final class AnimVideoItem {
        VapEffectView vapView;
        VapAnimConfig animItem;

        public AnimVideoItem(VapEffectView vapView, VapAnimConfig animItem) {
            this.vapView = vapView;
            this.animItem = animItem;
        }
    }
}
