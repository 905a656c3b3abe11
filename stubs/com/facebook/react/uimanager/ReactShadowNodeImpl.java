/*
 * Stand-in for React Native (not served): a shadow node holding its children, props state and the layout
 * values set on it. No Yoga layout runs; calculateLayout keeps the style size as the layout size.
 */
package com.facebook.react.uimanager;

import java.util.ArrayList;
import java.util.List;

public class ReactShadowNodeImpl implements ReactShadowNode<ReactShadowNodeImpl> {
    private int mReactTag;
    private int mRootTag;
    private String mViewClassName;
    private ThemedReactContext mThemedContext;
    private float mLayoutX;
    private float mLayoutY;
    private float mLayoutWidth;
    private float mLayoutHeight;
    private int mScreenX;
    private int mScreenY;
    private int mScreenWidth;
    private int mScreenHeight;
    private com.facebook.yoga.YogaValue mStyleWidth = com.facebook.yoga.YogaValue.AUTO;
    private com.facebook.yoga.YogaValue mStyleHeight = com.facebook.yoga.YogaValue.AUTO;
    private Integer mWidthMeasureSpec;
    private Integer mHeightMeasureSpec;
    private int mLayoutParentTag = -1;
    private final List<ReactShadowNodeImpl> mChildren = new ArrayList<>();
    private ReactShadowNodeImpl mParent;
    private boolean mIsLayoutOnly;
    private boolean mNodeUpdated = true;
    private boolean mDirty = true;
    private boolean mNewLayout;
    private boolean mShouldNotifyOnLayout;
    private Object mLocalData;
    private com.facebook.yoga.YogaMeasureFunction mMeasureFunction;

    @Override
    public int getReactTag() {
        return mReactTag;
    }

    @Override
    public void setReactTag(int value) {
        mReactTag = value;
    }

    @Override
    public int getRootTag() {
        return mRootTag;
    }

    @Override
    public void setRootTag(int value) {
        mRootTag = value;
    }

    @Override
    public String getViewClassName() {
        return mViewClassName;
    }

    @Override
    public void setViewClassName(String value) {
        mViewClassName = value;
    }

    @Override
    public ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    @Override
    public void setThemedContext(ThemedReactContext value) {
        mThemedContext = value;
    }

    @Override
    public float getLayoutX() {
        return mLayoutX;
    }

    @Override
    public void setLayoutX(float value) {
        mLayoutX = value;
    }

    @Override
    public float getLayoutY() {
        return mLayoutY;
    }

    @Override
    public void setLayoutY(float value) {
        mLayoutY = value;
    }

    @Override
    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    @Override
    public void setLayoutWidth(float value) {
        mLayoutWidth = value;
    }

    @Override
    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    @Override
    public void setLayoutHeight(float value) {
        mLayoutHeight = value;
    }

    @Override
    public int getScreenX() {
        return mScreenX;
    }

    @Override
    public void setScreenX(int value) {
        mScreenX = value;
    }

    @Override
    public int getScreenY() {
        return mScreenY;
    }

    @Override
    public void setScreenY(int value) {
        mScreenY = value;
    }

    @Override
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @Override
    public void setScreenWidth(int value) {
        mScreenWidth = value;
    }

    @Override
    public int getScreenHeight() {
        return mScreenHeight;
    }

    @Override
    public void setScreenHeight(int value) {
        mScreenHeight = value;
    }

    @Override
    public com.facebook.yoga.YogaValue getStyleWidth() {
        return mStyleWidth;
    }

    @Override
    public void setStyleWidth(float value) {
        mStyleWidth = new com.facebook.yoga.YogaValue(value, com.facebook.yoga.YogaUnit.POINT);
        dirty();
    }

    @Override
    public com.facebook.yoga.YogaValue getStyleHeight() {
        return mStyleHeight;
    }

    @Override
    public void setStyleHeight(float value) {
        mStyleHeight = new com.facebook.yoga.YogaValue(value, com.facebook.yoga.YogaUnit.POINT);
        dirty();
    }

    private static float size(com.facebook.yoga.YogaValue value, float parentSize) {
        if (value.unit == com.facebook.yoga.YogaUnit.POINT) {
            return value.value;
        }
        if (value.unit == com.facebook.yoga.YogaUnit.PERCENT && !Float.isNaN(parentSize)) {
            return parentSize * value.value / 100f;
        }
        return Float.NaN;
    }

    @Override
    public Integer getWidthMeasureSpec() {
        return mWidthMeasureSpec;
    }

    @Override
    public void setWidthMeasureSpec(Integer value) {
        mWidthMeasureSpec = value;
    }

    @Override
    public Integer getHeightMeasureSpec() {
        return mHeightMeasureSpec;
    }

    @Override
    public void setHeightMeasureSpec(Integer value) {
        mHeightMeasureSpec = value;
    }

    @Override
    public int getLayoutParentTag() {
        return mLayoutParentTag;
    }

    @Override
    public void setLayoutParentTag(int value) {
        mLayoutParentTag = value;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isVirtualAnchor() {
        return false;
    }

    @Override
    public boolean isYogaLeafNode() {
        return false;
    }

    @Override
    public boolean isLayoutOnly() {
        return mIsLayoutOnly;
    }

    @Override
    public void setIsLayoutOnly(boolean isLayoutOnly) {
        mIsLayoutOnly = isLayoutOnly;
    }

    @Override
    public NativeKind getNativeKind() {
        return isVirtual() || isLayoutOnly() ? NativeKind.NONE : isYogaLeafNode() ? NativeKind.LEAF : NativeKind.PARENT;
    }

    @Override
    public int getChildCount() {
        return mChildren.size();
    }

    @Override
    public ReactShadowNodeImpl getChildAt(int i) {
        return mChildren.get(i);
    }

    @Override
    public void addChildAt(ReactShadowNodeImpl child, int i) {
        if (child.mParent != null) {
            throw new IllegalViewOperationException("Tried to add child that already has a parent! Remove it from its parent first.");
        }
        mChildren.add(i, child);
        child.mParent = this;
        markUpdated();
    }

    @Override
    public ReactShadowNodeImpl removeChildAt(int i) {
        ReactShadowNodeImpl removed = mChildren.remove(i);
        removed.mParent = null;
        markUpdated();
        return removed;
    }

    @Override
    public void removeAndDisposeAllChildren() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            ReactShadowNodeImpl child = removeChildAt(i);
            child.dispose();
        }
    }

    @Override
    public int indexOf(ReactShadowNodeImpl child) {
        return mChildren.indexOf(child);
    }

    @Override
    public ReactShadowNodeImpl getParent() {
        return mParent;
    }

    @Override
    public boolean hasUpdates() {
        return mNodeUpdated || mNewLayout || mDirty;
    }

    @Override
    public boolean hasUnseenUpdates() {
        return mNodeUpdated;
    }

    @Override
    public void markUpdateSeen() {
        mNodeUpdated = false;
        mNewLayout = false;
    }

    @Override
    public void markUpdated() {
        mNodeUpdated = true;
        if (mParent != null) {
            mParent.markUpdated();
        }
    }

    @Override
    public void dirty() {
        mDirty = true;
        markUpdated();
    }

    @Override
    public boolean isDirty() {
        return mDirty;
    }

    @Override
    public boolean hasNewLayout() {
        return mNewLayout;
    }

    @Override
    public void markLayoutSeen() {
        mNewLayout = false;
    }

    @Override
    public boolean shouldNotifyOnLayout() {
        return mShouldNotifyOnLayout;
    }

    @Override
    public void setShouldNotifyOnLayout(boolean shouldNotifyOnLayout) {
        mShouldNotifyOnLayout = shouldNotifyOnLayout;
    }

    @Override
    public void updateProperties(ReactStylesDiffMap props) {
        ViewManager.applyProps(this, props);
        onAfterUpdateTransaction();
    }

    @Override
    public void onAfterUpdateTransaction() {
    }

    @Override
    public void onBeforeLayout(NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    }

    /**
     * This differs from React Native in four ways: screen X and Y are absolute here rather than
     * relative to the parent, width is the rounded layout width rather than the difference of
     * rounded edges, true is returned even when nothing changed, and with a null optimizer no
     * layout is queued. For example, absoluteX 0.4, layout X 0 and width 10.2 give width 10 here
     * but 11 in React Native.
     */
    @Override
    public boolean dispatchUpdates(float absoluteX, float absoluteY, UIViewOperationQueue uiViewOperationQueue,
            NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
        if (mNodeUpdated) {
            onCollectExtraUpdates(uiViewOperationQueue);
        }
        if (!mNewLayout) {
            return false;
        }
        mScreenX = Math.round(absoluteX + mLayoutX);
        mScreenY = Math.round(absoluteY + mLayoutY);
        mScreenWidth = Math.round(mLayoutWidth);
        mScreenHeight = Math.round(mLayoutHeight);
        if (nativeViewHierarchyOptimizer != null) {
            nativeViewHierarchyOptimizer.handleUpdateLayout(this);
        }
        return true;
    }

    @Override
    public Iterable<? extends ReactShadowNode> calculateLayoutOnChildren() {
        return isVirtualAnchor() ? null : mChildren;
    }

    @Override
    public String getViewClass() {
        return getViewClassName();
    }

    /** Kept for a measured leaf; no Yoga layout runs here, so it is not called. */
    public void setMeasureFunction(com.facebook.yoga.YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    @Override
    public void calculateLayout() {
        calculateLayout(Float.NaN, Float.NaN);
    }

    /**
     * Unlike Yoga, this places nothing: layout X and Y keep their set values, a child gets the
     * parent's layout width as available width and a NaN height, an auto size takes the available
     * size, and a NaN result leaves the old layout size. For example, with a parent style width of
     * 200, a child style width of 50% gives 100, while a child height of 50% keeps its prior
     * value.
     */
    @Override
    public void calculateLayout(float width, float height) {
        float sw = size(mStyleWidth, width);
        float sh = size(mStyleHeight, height);
        float w = Float.isNaN(sw) ? width : sw;
        float h = Float.isNaN(sh) ? height : sh;
        if (!Float.isNaN(w)) {
            mLayoutWidth = w;
        }
        if (!Float.isNaN(h)) {
            mLayoutHeight = h;
        }
        for (ReactShadowNodeImpl child : mChildren) {
            child.calculateLayout(mLayoutWidth, Float.NaN);
        }
        mDirty = false;
        mNewLayout = true;
    }

    @Override
    public void setStyleWidthPercent(float percent) {
        mStyleWidth = new com.facebook.yoga.YogaValue(percent, com.facebook.yoga.YogaUnit.PERCENT);
        dirty();
    }

    @Override
    public void setStyleWidthAuto() {
        mStyleWidth = com.facebook.yoga.YogaValue.AUTO;
        dirty();
    }

    @Override
    public void setStyleHeightPercent(float percent) {
        mStyleHeight = new com.facebook.yoga.YogaValue(percent, com.facebook.yoga.YogaUnit.PERCENT);
        dirty();
    }

    @Override
    public void setStyleHeightAuto() {
        mStyleHeight = com.facebook.yoga.YogaValue.AUTO;
        dirty();
    }

    @Override
    public void setMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void setLocalData(Object data) {
        mLocalData = data;
    }

    @Override
    public void dispose() {
        mChildren.clear();
        mParent = null;
    }

    @Override
    public String toString() {
        return "[" + mViewClassName + " " + mReactTag + "]";
    }
}
