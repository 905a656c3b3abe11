package com.sankuai.waimai.machpro.component;

import android.view.View;

import com.facebook.yoga.c_2;
import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.view.decoration.RoundedBorderDrawable;

/**
 * A node of a MachPro page: its view, created once, its Yoga node, its parent and its box style
 * (corner radii, shadow, background). Events go to the page's JS, which the engine stand-in does
 * not run, so dispatching answers null.
 */
public abstract class MPComponent<V extends View> {

    protected final MPContext mMachContext;
    protected final c_2 mYogaNode = new c_2();
    private V view;
    private MPComponent<?> parentComponent;
    private final float[] borderRadii = new float[8];
    private final RoundedBorderDrawable backgroundDrawable = new RoundedBorderDrawable();
    private String boxShadow;
    private boolean jsNodeReleased;

    protected MPComponent(MPContext context) {
        this.mMachContext = context;
    }

    protected abstract V createView();

    public V getView() {
        if (view == null) {
            view = createView();
            mYogaNode.setData(view);
        }
        return view;
    }

    public MPContext getMachContext() {
        return mMachContext;
    }

    /** Called when the page's script listens to one of this component's events. */
    protected void addEventListener(String eventName) {
    }

    /**
     * Takes one attribute that the page's script set on this component; an "id" files the
     * component in the page's instance under that id.
     */
    protected void updateAttribute(String key, Object value) {
        if ("id".equals(key) && value instanceof String && mMachContext != null) {
            mMachContext.getInstance().registerComponent((String) value, this);
        }
    }

    public c_2 getYogaNode() {
        return mYogaNode;
    }

    public MPComponent<?> getParentComponent() {
        return parentComponent;
    }

    public void setParentComponent(MPComponent<?> parent) {
        this.parentComponent = parent;
        onAttachToParent();
    }

    /** Called once this component is put under a parent. */
    protected void onAttachToParent() {
    }

    /** The corner radii as x,y pairs from the top-left corner clockwise. */
    public float[] getBorderRadii() {
        return borderRadii;
    }

    public RoundedBorderDrawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public String getBoxShadow() {
        return boxShadow;
    }

    public void setBoxShadow(String boxShadow) {
        this.boxShadow = boxShadow;
    }

    /** Drops the box shadow, so the view draws none. */
    public void resetBoxShadow() {
        boxShadow = null;
    }

    /** Lays the page out again after a style of this node changed. */
    public void requestLayout() {
        if (view != null) {
            view.requestLayout();
        }
    }

    public boolean isJSNodeReleased() {
        return jsNodeReleased;
    }

    public void onFrameChanged(int left, int top, int width, int height) {
    }

    public Object dispatchEvent(String eventName, MachArray params) {
        return null;
    }

    public void onDestroy() {
        jsNodeReleased = true;
    }
}
