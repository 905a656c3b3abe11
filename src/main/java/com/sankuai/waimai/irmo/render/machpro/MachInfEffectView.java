/*
 * A MachPro view group that owns one EffectEngine. It turns play, pause, resume, prepare, cancel,
 * release, custom and source calls into engine calls, each of which does nothing while the engine
 * is null. initEngine must run first: it creates the engine and a reporter config tagged with the
 * mach_pro container type, and binds this view to the engine. The view also keeps the
 * EffectRenderer play-state listeners that it exposes through PlayStateProvider; attachActivity
 * and releaseEffect empty that list.
 */
package com.sankuai.waimai.irmo.render.machpro;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.CollectionUtils;
import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.irmo.render.CompletionBlock;
import com.sankuai.waimai.irmo.render.EffectEngine;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.machpro.component.view.MachProViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public final class MachInfEffectView extends MachProViewGroup implements PlayStateProvider {


    private EffectEngine engine;

    /**
     * Created on the first addPlayStateListener call, so getPlayStateListener returns null before
     * then. Duplicate listeners are kept.
     */
    private ArrayList<EffectRenderer> playStateListeners;
    /**
     * The reporter handed to the engine in attachActivity. It is null until initEngine runs.
     */
    private EngineReporter config;

    public MachInfEffectView(Context context) {
        super(context);
    }

    public MachInfEffectView(Context context, YogaNode node) {
        super(context, node);
    }

    /**
     * Read from the engine, so it is null before initEngine and whatever the engine holds
     * afterwards.
     */
    public EngineStartCallback getMachAttr() {
        return engine != null ? engine.getAttr() : null;
    }

    public final void addPlayStateListener(EffectRenderer listener) {
        if (this.playStateListeners == null) {
            this.playStateListeners = new ArrayList<>();
        }
        this.playStateListeners.add(listener);
    }

    @Override
    public List<EffectRenderer> getPlayStateListener() {
        return playStateListeners;
    }

    public final void attachActivity(Activity activity, EngineStartCallback attr) {
        // Listeners added before attaching are dropped, so addPlayStateListener must be called
        // after attachActivity, as the component does in updateEffectView.
        if (!CollectionUtils.isEmpty(playStateListeners)) {
            playStateListeners.clear();
        }
        if (this.engine != null) {
            this.engine.attach(activity, attr, config);
        }
    }

    public final void setEffectSource(@NonNull int type, @Nonnull String source) {

        if (this.engine != null) {
            // When the engine has no attr yet, an empty bundle name is passed.
            this.engine.setEffectSource(type, source, getMachAttr() == null ? "" : getMachAttr().bundleName);
        }
    }

    public final void invokeCustom(String event, Map<String, Object> params) {
        if (this.engine != null) {
            this.engine.invokeCustom(event, params);
        }
    }

    public final void initEngine(String type) {
        this.engine = new EffectEngine();
        this.config = new EngineReporter();
        // The container type is recorded both in the reporter and on the engine.
        this.config.put("containerType", "mach_pro");
        this.engine.setContainerType("mach_pro");
        if (this.engine != null) {
            this.engine.bindMachView(this);
        }
    }

    public final void pauseEffect() {
        if (this.engine != null) {
            this.engine.pause();
        }
    }

    public final void playEffect() {
        if (this.engine != null) {
            this.engine.play();
        }
    }

    public final void prepareEffect() {
        if (this.engine != null) {
            this.engine.prepare();
        }
    }

    public final void resumeEffect() {
        if (this.engine != null) {
            this.engine.resume();
        }
    }

    public final void cancelEffect() {
        if (this.engine != null) {
            this.engine.cancel();
        }
    }

    public final void releaseEffect() {
        if (this.engine != null) {
            this.engine.release();
        }
        if (!CollectionUtils.isEmpty(playStateListeners)) {
            // The list is emptied after the engine is released, so a later getPlayStateListener
            // returns an empty list.
            playStateListeners.clear();
        }
    }

    public void setBaseAnimPlayCompletionBlock(CompletionBlock completionBlock) {
        if (this.engine != null) {
            this.engine.setCompletionBlock(completionBlock);
        }
    }

    public void setViewDelegate(JsEventSender delegate) {
        if (this.engine != null) {
            this.engine.setViewDelegate(delegate);
        }
    }
}
