package com.sankuai.waimai.machpro.component.view;

import android.view.View;

import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

/**
 * A component whose view is a MachProViewGroup laying out child components with Yoga.
 */
public class MPViewComponent extends MPComponent<View> {

    private final ViewStyle style = new ViewStyle();
    private boolean widthAdaptive;
    private boolean heightAdaptive;

    public MPViewComponent(MPContext context) {
        super(context);
    }

    protected MachProViewGroup createViewGroup() {
        return new MachProViewGroup(mMachContext.getContext(), mYogaNode);
    }

    /** The component's own view group; components with their own view class override this. */
    protected MachProViewGroup createMachView() {
        return createViewGroup();
    }

    @Override
    protected View createView() {
        MachProViewGroup group = createMachView();
        group.setComponent(this);
        return group;
    }

    /** Adds a child component's view and Yoga node at the index. */
    public void addChild(MPComponent<?> child, int index) {
        child.setParentComponent(this);
        ((MachProViewGroup) getView()).addChildView(child.getView(), child.getYogaNode(), child, index);
    }

    public ViewStyle getStyle() {
        return style;
    }

    public boolean isWidthAdaptive() {
        return widthAdaptive;
    }

    public boolean isHeightAdaptive() {
        return heightAdaptive;
    }

    public void setAdaptive(boolean width, boolean height) {
        this.widthAdaptive = width;
        this.heightAdaptive = height;
    }
}
