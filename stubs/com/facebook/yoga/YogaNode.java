/* Stand-in for Yoga's node (not served): the plain-named face of the layout node (see c_2). */
package com.facebook.yoga;

public class YogaNode extends c_2 {
    public YogaNode() {
    }

    public static YogaNode create() {
        return new YogaNodeJNI();
    }

    @Override
    public YogaNode g(int index) {
        return (YogaNode) super.g(index);
    }

    @Override
    public YogaNode t() {
        return (YogaNode) super.t();
    }

    @Override
    public YogaValue w() {
        return mWidth;
    }

    @Override
    public YogaValue k() {
        return mHeight;
    }

    public int getChildCount() {
        return h();
    }

    public YogaNode getChildAt(int index) {
        return g(index);
    }

    public YogaNode getParent() {
        return t();
    }

    public void addChildAt(YogaNode child, int index) {
        if (child.mParent != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }
        if (mMeasureFunction != null) {
            throw new IllegalStateException("Cannot add child: Nodes with measure functions cannot have children.");
        }
        mChildren.add(index, child);
        child.mParent = this;
        dirty();
    }

    public YogaNode removeChildAt(int index) {
        c_2 child = mChildren.remove(index);
        child.mParent = null;
        dirty();
        return (YogaNode) child;
    }

    public int indexOf(YogaNode child) {
        return mChildren.indexOf(child);
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
        dirty();
    }

    public boolean isMeasureDefined() {
        return mMeasureFunction != null;
    }

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void dirty() {
        super.dirty();
    }

    public boolean hasNewLayout() {
        return mHasNewLayout;
    }

    public void markLayoutSeen() {
        mHasNewLayout = false;
    }

    public float getLayoutX() {
        return mLayoutX;
    }

    public float getLayoutY() {
        return mLayoutY;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public float getLayoutMargin(YogaEdge edge) {
        return n(edge);
    }

    public YogaValue getWidth() {
        return mWidth;
    }

    public YogaValue getHeight() {
        return mHeight;
    }

    public void setWidth(float width) {
        q0(width);
    }

    public void setWidthPercent(float percent) {
        s0(percent);
    }

    public void setWidthAuto() {
        r0();
    }

    public void setHeight(float height) {
        U(height);
    }

    public void setHeightPercent(float percent) {
        W(percent);
    }

    public void setHeightAuto() {
        V();
    }

    public void setMinWidth(float minWidth) {
        i0(minWidth);
    }

    public void setMinHeight(float minHeight) {
        g0(minHeight);
    }

    public void setMaxWidth(float maxWidth) {
        d0(maxWidth);
    }

    public void setMaxHeight(float maxHeight) {
        b0(maxHeight);
    }

    public YogaValue getMargin(YogaEdge edge) {
        YogaValue v = mMargin.get(edge);
        return v == null ? YogaValue.UNDEFINED : v;
    }

    public void setMargin(YogaEdge edge, float margin) {
        Y(edge, margin);
    }

    public YogaValue getPadding(YogaEdge edge) {
        YogaValue v = mPadding.get(edge);
        return v == null ? YogaValue.UNDEFINED : v;
    }

    public void setPadding(YogaEdge edge, float padding) {
        l0(edge, padding);
    }

    public YogaValue getPosition(YogaEdge edge) {
        YogaValue v = mPosition.get(edge);
        return v == null ? YogaValue.UNDEFINED : v;
    }

    public void setPosition(YogaEdge edge, float position) {
        n0(edge, position);
    }

    public void setBorder(YogaEdge edge, float border) {
        J(edge, border);
    }

    public void setFlexGrow(float flexGrow) {
        S(flexGrow);
    }

    public void setFlexShrink(float flexShrink) {
        T(flexShrink);
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        G(alignSelf);
    }

    public void setAlignItems(YogaAlign alignItems) {
        F(alignItems);
    }

    public void setAlignContent(YogaAlign alignContent) {
        E(alignContent);
    }

    public void setAspectRatio(float aspectRatio) {
        H(aspectRatio);
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        mJustify = justifyContent;
        dirty();
    }

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        mFlexDirection = flexDirection;
        dirty();
    }

    public void setWrap(YogaWrap wrap) {
        mWrap = wrap;
        dirty();
    }

    public void setPositionType(YogaPositionType positionType) {
        mPositionType = positionType;
        dirty();
    }

    public void setDisplay(YogaDisplay display) {
        mDisplay = display;
        dirty();
    }

    public YogaDisplay getDisplay() {
        return mDisplay;
    }

    public void setDirection(YogaDirection direction) {
        mDirection = direction;
        dirty();
    }

    public YogaDirection getStyleDirection() {
        return mDirection;
    }
}
