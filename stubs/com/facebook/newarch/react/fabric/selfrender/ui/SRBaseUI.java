/*
 * Stand-in for the new-architecture React Native fork's self-render node (not served; the renderer
 * itself is not rebuilt). A node of the self-rendered UI tree: its tag ("sign"), its parent and
 * children, its frame and scroll offset, and its place in the drawing order (hierarchy index,
 * canvas count, previous and next sibling).
 */
package com.facebook.newarch.react.fabric.selfrender.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each node's frame, scroll offset and children as plain fields. addChild sets the child's
 * parent and puts an out-of-range index at the end; layout stores the frame and then calls each
 * layout listener over a copy of the list; getGlobalVisibleRect adds each ancestor's left and top
 * less its scroll. Hierarchy index, canvas count and the previous and next UI are only stored and
 * returned, never derived here.
 */
public abstract class SRBaseUI implements BaseVirtualNode {
    protected final Context mContext;
    protected int mSign;
    private SRBaseUI mParent;
    private final List<SRBaseUI> mChildren = new ArrayList<>();
    private SRBaseUI mPreviousUI;
    private SRBaseUI mNextUI;
    private int mHierarchyIndex;
    private int mCanvasCount;
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    private int mScrollX;
    private int mScrollY;
    private final List<ViewTreeObserver.OnGlobalLayoutListener> mLayoutListeners = new ArrayList<>();

    protected SRBaseUI(Context context, int sign) {
        mContext = context;
        mSign = sign;
    }

    public Context getContext() {
        return mContext;
    }

    public int getSign() {
        return mSign;
    }

    public SRBaseUI getParentBaseUI() {
        return mParent;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public SRBaseUI getChildAt(int index) {
        return mChildren.get(index);
    }

    public void addChild(SRBaseUI child, int index) {
        child.mParent = this;
        mChildren.add(index < 0 || index > mChildren.size() ? mChildren.size() : index, child);
    }

    public void removeChild(SRBaseUI child) {
        if (mChildren.remove(child)) {
            child.mParent = null;
        }
    }

    /** Asks for a redraw of this node; the base has nothing to redraw. */
    public void invalidate() {
    }

    public void layout(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
        for (ViewTreeObserver.OnGlobalLayoutListener listener : new ArrayList<>(mLayoutListeners)) {
            listener.onGlobalLayout();
        }
    }

    @Override
    public int getRight() {
        return mLeft + mWidth;
    }

    @Override
    public int getBottom() {
        return mTop + mHeight;
    }

    @Override
    public void getHitRect(Rect out) {
        out.set(mLeft, mTop, getRight(), getBottom());
    }

    /** The frame in the root's coordinates, less the parents' scroll; false when it is empty. */
    @Override
    public boolean getGlobalVisibleRect(Rect out) {
        int left = mLeft;
        int top = mTop;
        for (SRBaseUI parent = mParent; parent != null; parent = parent.mParent) {
            left += parent.mLeft - parent.mScrollX;
            top += parent.mTop - parent.mScrollY;
        }
        out.set(left, top, left + mWidth, top + mHeight);
        return mWidth > 0 && mHeight > 0;
    }

    @Override
    public void addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        mLayoutListeners.add(listener);
    }

    @Override
    public void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        mLayoutListeners.remove(listener);
    }

    public void scrollTo(int x, int y) {
        mScrollX = x;
        mScrollY = y;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getScrollX() {
        return mScrollX;
    }

    public int getScrollY() {
        return mScrollY;
    }

    public int getHierarchyIndex() {
        return mHierarchyIndex;
    }

    public void setHierarchyIndex(int hierarchyIndex) {
        mHierarchyIndex = hierarchyIndex;
    }

    public int getCanvasCount() {
        return mCanvasCount;
    }

    public void setCanvasCount(int canvasCount) {
        mCanvasCount = canvasCount;
    }

    public SRBaseUI getPreviousUI() {
        return mPreviousUI;
    }

    public void setPreviousUI(SRBaseUI previousUI) {
        mPreviousUI = previousUI;
    }

    public SRBaseUI getNextUI() {
        return mNextUI;
    }

    public void setNextUI(SRBaseUI nextUI) {
        mNextUI = nextUI;
    }
}
