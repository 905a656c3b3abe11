/*
 * Stand-in for Yoga's node (not served; Yoga needs its native library). It keeps
 * the flexbox styles the Mach renderer sets and lays nodes out with a plain flexbox subset: a main axis
 * (column or row, reversed or not), flex-grow, justify-content and align-items / align-self, margins, paddings,
 * min / max sizes, percent sizes, absolute positions and measured leaves. Method names are the fork's shrunk
 * ones and the plain ones side by side (c_2 and YogaNodeJNI are the fork's node classes).
 */
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class YogaNode {
    final List<YogaNode> mChildren = new ArrayList<>();
    YogaNode mParent;
    Object mData;
    YogaMeasureFunction mMeasureFunction;
    YogaFlexDirection mFlexDirection = YogaFlexDirection.COLUMN;
    YogaJustify mJustify = YogaJustify.FLEX_START;
    YogaAlign mAlignItems = YogaAlign.STRETCH;
    YogaAlign mAlignSelf = YogaAlign.AUTO;
    YogaAlign mAlignContent = YogaAlign.FLEX_START;
    YogaWrap mWrap = YogaWrap.NO_WRAP;
    YogaPositionType mPositionType = YogaPositionType.RELATIVE;
    YogaDisplay mDisplay = YogaDisplay.FLEX;
    YogaDirection mDirection = YogaDirection.INHERIT;
    float mFlexGrow = 0f;
    float mFlexShrink = 0f;
    float mAspectRatio = Float.NaN;
    YogaValue mFlexBasis = YogaValue.AUTO;
    YogaValue mWidth = YogaValue.AUTO;
    YogaValue mHeight = YogaValue.AUTO;
    YogaValue mMinWidth = YogaValue.UNDEFINED;
    YogaValue mMinHeight = YogaValue.UNDEFINED;
    YogaValue mMaxWidth = YogaValue.UNDEFINED;
    YogaValue mMaxHeight = YogaValue.UNDEFINED;
    final EnumMap<YogaEdge, YogaValue> mMargin = new EnumMap<>(YogaEdge.class);
    final EnumMap<YogaEdge, YogaValue> mPadding = new EnumMap<>(YogaEdge.class);
    final EnumMap<YogaEdge, YogaValue> mPosition = new EnumMap<>(YogaEdge.class);
    final EnumMap<YogaEdge, Float> mBorder = new EnumMap<>(YogaEdge.class);
    float mLayoutX;
    float mLayoutY;
    float mLayoutWidth;
    float mLayoutHeight;
    boolean mDirty = true;
    boolean mHasNewLayout;

    // ---- tree (fork names) ----

    public YogaNode g(int index) {
        return mChildren.get(index);
    }

    public int h() {
        return mChildren.size();
    }

    public YogaNode t() {
        return mParent;
    }

    // ---- layout results (fork names) ----

    public float p() {
        return mLayoutWidth;
    }

    public float m() {
        return mLayoutHeight;
    }

    /** The laid-out margin of an edge. */
    public float n(YogaEdge edge) {
        return resolve(edgeValue(mMargin, edge), parentWidth());
    }

    // ---- styles (fork names) ----

    public YogaValue w() {
        return mWidth;
    }

    public YogaValue k() {
        return mHeight;
    }

    public void q0(float width) {
        mWidth = point(width);
        dirty();
    }

    public void s0(float percent) {
        mWidth = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void r0() {
        mWidth = YogaValue.AUTO;
        dirty();
    }

    public void U(float height) {
        mHeight = point(height);
        dirty();
    }

    public void W(float percent) {
        mHeight = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void V() {
        mHeight = YogaValue.AUTO;
        dirty();
    }

    public void g0(float minHeight) {
        mMinHeight = point(minHeight);
        dirty();
    }

    public void i0(float minWidth) {
        mMinWidth = point(minWidth);
        dirty();
    }

    public void b0(float maxHeight) {
        mMaxHeight = point(maxHeight);
        dirty();
    }

    public void d0(float maxWidth) {
        mMaxWidth = point(maxWidth);
        dirty();
    }

    public void S(float flexGrow) {
        mFlexGrow = Float.isNaN(flexGrow) ? 0f : flexGrow;
        dirty();
    }

    /**
     * Flex-shrink is stored here but the layout never reads it, so children that overflow are
     * never shrunk, unlike Yoga.
     */
    public void T(float flexShrink) {
        mFlexShrink = Float.isNaN(flexShrink) ? 0f : flexShrink;
        dirty();
    }

    public void P() {
        mFlexBasis = YogaValue.AUTO;
        dirty();
    }

    public void G(YogaAlign alignSelf) {
        mAlignSelf = alignSelf;
        dirty();
    }

    public void E(YogaAlign alignContent) {
        mAlignContent = alignContent;
        dirty();
    }

    public void F(YogaAlign alignItems) {
        mAlignItems = alignItems;
        dirty();
    }

    public void H(float aspectRatio) {
        mAspectRatio = aspectRatio;
        dirty();
    }

    public void Y(YogaEdge edge, float margin) {
        mMargin.put(edge, point(margin));
        dirty();
    }

    public void a0(YogaEdge edge, float percent) {
        mMargin.put(edge, new YogaValue(percent, YogaUnit.PERCENT));
        dirty();
    }

    public void l0(YogaEdge edge, float padding) {
        mPadding.put(edge, point(padding));
        dirty();
    }

    public void n0(YogaEdge edge, float position) {
        mPosition.put(edge, point(position));
        dirty();
    }

    public void o0(YogaEdge edge, float percent) {
        mPosition.put(edge, new YogaValue(percent, YogaUnit.PERCENT));
        dirty();
    }

    public void J(YogaEdge edge, float border) {
        mBorder.put(edge, border);
        dirty();
    }

    // ---- shared helpers ----

    static YogaValue point(float value) {
        return Float.isNaN(value) ? YogaValue.UNDEFINED : new YogaValue(value, YogaUnit.POINT);
    }

    private float parentWidth() {
        return mParent == null ? Float.NaN : mParent.mLayoutWidth;
    }

    /**
     * Lookup goes from the edge to HORIZONTAL or VERTICAL and then to ALL; START and END are never
     * read for a LEFT or RIGHT query, so margins, paddings and positions set on START or END do
     * not affect layout, unlike Yoga, which maps them to a side by direction.
     */
    static YogaValue edgeValue(EnumMap<YogaEdge, YogaValue> values, YogaEdge edge) {
        YogaValue v = values.get(edge);
        if (v == null || v.unit == YogaUnit.UNDEFINED) {
            boolean horizontal = edge == YogaEdge.LEFT || edge == YogaEdge.RIGHT || edge == YogaEdge.START || edge == YogaEdge.END;
            v = values.get(horizontal ? YogaEdge.HORIZONTAL : YogaEdge.VERTICAL);
        }
        if (v == null || v.unit == YogaUnit.UNDEFINED) {
            v = values.get(YogaEdge.ALL);
        }
        return v == null ? YogaValue.UNDEFINED : v;
    }

    static float resolve(YogaValue value, float parentSize) {
        if (value == null) {
            return 0f;
        }
        switch (value.unit) {
            case POINT:
                return value.value;
            case PERCENT:
                return Float.isNaN(parentSize) ? 0f : parentSize * value.value / 100f;
            default:
                return 0f;
        }
    }

    static float resolveSize(YogaValue value, float parentSize) {
        if (value.unit == YogaUnit.POINT) {
            return value.value;
        }
        if (value.unit == YogaUnit.PERCENT && !Float.isNaN(parentSize)) {
            return parentSize * value.value / 100f;
        }
        return Float.NaN;
    }

    /**
     * Only the edge itself and then ALL are read; a border set on HORIZONTAL or VERTICAL counts as
     * 0 here, unlike Yoga, which falls back to those too.
     */
    private float border(YogaEdge edge) {
        Float b = mBorder.get(edge);
        if (b == null) {
            b = mBorder.get(YogaEdge.ALL);
        }
        return b == null || Float.isNaN(b) ? 0f : b;
    }

    private float inset(YogaEdge edge, float parentWidth) {
        return resolve(edgeValue(mPadding, edge), parentWidth) + border(edge);
    }

    private static float clamp(float value, YogaValue min, YogaValue max, float parentSize) {
        float lo = resolveSize(min, parentSize);
        float hi = resolveSize(max, parentSize);
        if (!Float.isNaN(hi) && value > hi) {
            value = hi;
        }
        if (!Float.isNaN(lo) && value < lo) {
            value = lo;
        }
        return value;
    }

    private boolean isRow() {
        return mFlexDirection == YogaFlexDirection.ROW || mFlexDirection == YogaFlexDirection.ROW_REVERSE;
    }

    private boolean isReverse() {
        return mFlexDirection == YogaFlexDirection.ROW_REVERSE || mFlexDirection == YogaFlexDirection.COLUMN_REVERSE;
    }

    /** Lays the tree out in the given size (NaN: as large as its content). */
    public void calculateLayout(float width, float height) {
        float w = resolveSize(mWidth, width);
        float h = resolveSize(mHeight, height);
        layout(Float.isNaN(w) ? width : w, Float.isNaN(h) ? height : h, Float.isNaN(w) && !Float.isNaN(width),
                Float.isNaN(h) && !Float.isNaN(height), width, height);
        mLayoutX = 0;
        mLayoutY = 0;
    }

    /**
     * Sizes this node. width / height: the size given (NaN for none); exactW / exactH: whether that size is
     * only an upper bound to fill (a root's available size) rather than fixed.
     */
    void layout(float width, float height, boolean fillW, boolean fillH, float parentW, float parentH) {
        float left = inset(YogaEdge.LEFT, parentW);
        float right = inset(YogaEdge.RIGHT, parentW);
        float top = inset(YogaEdge.TOP, parentW);
        float bottom = inset(YogaEdge.BOTTOM, parentW);
        float w = width;
        float h = height;
        if (Float.isNaN(w) && !Float.isNaN(h) && !Float.isNaN(mAspectRatio) && mAspectRatio > 0) {
            w = h * mAspectRatio;
        } else if (Float.isNaN(h) && !Float.isNaN(w) && !Float.isNaN(mAspectRatio) && mAspectRatio > 0) {
            h = w / mAspectRatio;
        }
        List<YogaNode> flowing = new ArrayList<>();
        for (YogaNode child : mChildren) {
            // A display NONE child is skipped and keeps whatever layout it had before, whereas
            // Yoga zeroes the layout of such children.
            if (child.mDisplay != YogaDisplay.NONE && child.mPositionType != YogaPositionType.ABSOLUTE) {
                flowing.add(child);
            }
        }
        if (mChildren.isEmpty() && mMeasureFunction != null) {
            float availW = Float.isNaN(w) ? Float.NaN : w - left - right;
            float availH = Float.isNaN(h) ? Float.NaN : h - top - bottom;
            long size = mMeasureFunction.measure(this, Float.isNaN(availW) ? 0 : availW,
                    Float.isNaN(availW) ? YogaMeasureMode.UNDEFINED : (fillW ? YogaMeasureMode.AT_MOST : YogaMeasureMode.EXACTLY),
                    Float.isNaN(availH) ? 0 : availH,
                    Float.isNaN(availH) ? YogaMeasureMode.UNDEFINED : (fillH ? YogaMeasureMode.AT_MOST : YogaMeasureMode.EXACTLY));
            if (Float.isNaN(w) || fillW) {
                w = YogaMeasureOutput.getWidth(size) + left + right;
            }
            if (Float.isNaN(h) || fillH) {
                h = YogaMeasureOutput.getHeight(size) + top + bottom;
            }
        } else {
            boolean row = isRow();
            float innerW = Float.isNaN(w) ? Float.NaN : w - left - right;
            float innerH = Float.isNaN(h) ? Float.NaN : h - top - bottom;
            float innerMain = row ? innerW : innerH;
            float innerCross = row ? innerH : innerW;
            float mainUsed = 0f;
            float crossMax = 0f;
            float growTotal = 0f;
            for (YogaNode child : flowing) {
                float cw = resolveSize(child.mWidth, innerW);
                float ch = resolveSize(child.mHeight, innerH);
                YogaAlign align = child.mAlignSelf == YogaAlign.AUTO ? mAlignItems : child.mAlignSelf;
                boolean stretch = align == YogaAlign.STRETCH;
                if (row) {
                    child.layout(cw, Float.isNaN(ch) && stretch ? innerCross - child.marginSum(false, innerW) : ch,
                            false, false, innerW, innerH);
                } else {
                    child.layout(Float.isNaN(cw) && stretch ? innerCross - child.marginSum(true, innerW) : cw, ch,
                            Float.isNaN(cw) && !stretch, false, innerW, innerH);
                }
                mainUsed += (row ? child.mLayoutWidth : child.mLayoutHeight) + child.marginSum(row, innerW);
                crossMax = Math.max(crossMax, (row ? child.mLayoutHeight : child.mLayoutWidth) + child.marginSum(!row, innerW));
                growTotal += child.mFlexGrow;
            }
            float free = Float.isNaN(innerMain) ? 0f : innerMain - mainUsed;
            if (free > 0 && growTotal > 0) {
                for (YogaNode child : flowing) {
                    if (child.mFlexGrow > 0) {
                        float extra = free * child.mFlexGrow / growTotal;
                        if (row) {
                            child.layout(child.mLayoutWidth + extra, child.mLayoutHeight, false, false, innerW, innerH);
                        } else {
                            child.layout(child.mLayoutWidth, child.mLayoutHeight + extra, false, false, innerW, innerH);
                        }
                    }
                }
                mainUsed += free;
                free = 0;
            }
            if (Float.isNaN(w) || (fillW && !row && flowing.isEmpty())) {
                w = (row ? mainUsed : crossMax) + left + right;
            }
            if (Float.isNaN(h)) {
                h = (row ? crossMax : mainUsed) + top + bottom;
            }
            innerW = w - left - right;
            innerH = h - top - bottom;
            innerCross = row ? innerH : innerW;
            float gap = 0f;
            float cursor = 0f;
            int count = flowing.size();
            if (free > 0) {
                switch (mJustify) {
                    case CENTER:
                        cursor = free / 2f;
                        break;
                    case FLEX_END:
                        cursor = free;
                        break;
                    case SPACE_BETWEEN:
                        gap = count > 1 ? free / (count - 1) : 0f;
                        break;
                    case SPACE_AROUND:
                        gap = count > 0 ? free / count : 0f;
                        cursor = gap / 2f;
                        break;
                    case SPACE_EVENLY:
                        gap = free / (count + 1);
                        cursor = gap;
                        break;
                    default:
                        break;
                }
            }
            float mainSize = row ? innerW : innerH;
            for (YogaNode child : flowing) {
                float mStart = resolve(edgeValue(child.mMargin, row ? YogaEdge.LEFT : YogaEdge.TOP), innerW);
                float mEnd = resolve(edgeValue(child.mMargin, row ? YogaEdge.RIGHT : YogaEdge.BOTTOM), innerW);
                float crossStart = resolve(edgeValue(child.mMargin, row ? YogaEdge.TOP : YogaEdge.LEFT), innerW);
                float crossEnd = resolve(edgeValue(child.mMargin, row ? YogaEdge.BOTTOM : YogaEdge.RIGHT), innerW);
                float childMain = row ? child.mLayoutWidth : child.mLayoutHeight;
                float childCross = row ? child.mLayoutHeight : child.mLayoutWidth;
                float mainPos = cursor + mStart;
                if (isReverse()) {
                    mainPos = mainSize - cursor - mEnd - childMain;
                }
                // Only CENTER and FLEX_END move a child on the cross axis; BASELINE and every
                // other value are placed like FLEX_START, so baseline alignment is not done as
                // Yoga does it.
                YogaAlign align = child.mAlignSelf == YogaAlign.AUTO ? mAlignItems : child.mAlignSelf;
                float crossPos = crossStart;
                if (align == YogaAlign.CENTER) {
                    crossPos = (innerCross - childCross - crossStart - crossEnd) / 2f + crossStart;
                } else if (align == YogaAlign.FLEX_END) {
                    crossPos = innerCross - childCross - crossEnd;
                }
                child.mLayoutX = left + (row ? mainPos : crossPos) + child.relativeOffset(true, innerW);
                child.mLayoutY = top + (row ? crossPos : mainPos) + child.relativeOffset(false, innerW);
                cursor += mStart + childMain + mEnd + gap;
            }
            for (YogaNode child : mChildren) {
                if (child.mDisplay != YogaDisplay.NONE && child.mPositionType == YogaPositionType.ABSOLUTE) {
                    child.layoutAbsolute(w, h);
                }
            }
        }
        // Min and max bound only this node's own final size, after its children are already
        // placed, so children were laid out against the unbounded size, while Yoga applies the
        // bounds before laying children out.
        mLayoutWidth = clamp(w, mMinWidth, mMaxWidth, parentW);
        mLayoutHeight = clamp(h, mMinHeight, mMaxHeight, parentH);
        mDirty = false;
        mHasNewLayout = true;
    }

    private float marginSum(boolean horizontal, float parentW) {
        return horizontal
                ? resolve(edgeValue(mMargin, YogaEdge.LEFT), parentW) + resolve(edgeValue(mMargin, YogaEdge.RIGHT), parentW)
                : resolve(edgeValue(mMargin, YogaEdge.TOP), parentW) + resolve(edgeValue(mMargin, YogaEdge.BOTTOM), parentW);
    }

    private float relativeOffset(boolean horizontal, float parentW) {
        YogaValue start = mPosition.get(horizontal ? YogaEdge.LEFT : YogaEdge.TOP);
        if (start != null && start.unit != YogaUnit.UNDEFINED) {
            return resolve(start, parentW);
        }
        YogaValue end = mPosition.get(horizontal ? YogaEdge.RIGHT : YogaEdge.BOTTOM);
        return end != null && end.unit != YogaUnit.UNDEFINED ? -resolve(end, parentW) : 0f;
    }

    private void layoutAbsolute(float parentW, float parentH) {
        float w = resolveSize(mWidth, parentW);
        float h = resolveSize(mHeight, parentH);
        YogaValue l = mPosition.get(YogaEdge.LEFT);
        YogaValue r = mPosition.get(YogaEdge.RIGHT);
        YogaValue t = mPosition.get(YogaEdge.TOP);
        YogaValue b = mPosition.get(YogaEdge.BOTTOM);
        boolean hasL = l != null && l.unit != YogaUnit.UNDEFINED;
        boolean hasR = r != null && r.unit != YogaUnit.UNDEFINED;
        boolean hasT = t != null && t.unit != YogaUnit.UNDEFINED;
        boolean hasB = b != null && b.unit != YogaUnit.UNDEFINED;
        if (Float.isNaN(w) && hasL && hasR) {
            w = parentW - resolve(l, parentW) - resolve(r, parentW);
        }
        if (Float.isNaN(h) && hasT && hasB) {
            h = parentH - resolve(t, parentH) - resolve(b, parentH);
        }
        layout(w, h, false, false, parentW, parentH);
        // A side with no inset puts the child at 0, or measures from the far edge when only RIGHT
        // or BOTTOM is set; Yoga instead places such a child by the parent's justify-content and
        // align-items. Parent borders and the child's margins are not added here.
        mLayoutX = hasL ? resolve(l, parentW) : hasR ? parentW - resolve(r, parentW) - mLayoutWidth : 0f;
        mLayoutY = hasT ? resolve(t, parentH) : hasB ? parentH - resolve(b, parentH) - mLayoutHeight : 0f;
    }

    public YogaNode() {
    }

    public static YogaNode create() {
        return new YogaNodeJNI();
    }

    /**
     * Yoga accepts a manual dirty() only on a node with a measure function; this stub has no such
     * check and marks any node dirty.
     */
    public void dirty() {
        mDirty = true;
        if (mParent != null && !mParent.mDirty) {
            mParent.dirty();
        }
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
        YogaNode child = mChildren.remove(index);
        child.mParent = null;
        dirty();
        return child;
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

    /**
     * Wrap is stored but every flowing child goes on one line, so nothing ever wraps, unlike Yoga
     * with WRAP.
     */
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

    /**
     * Direction is stored but layout never reads it, so RTL does not mirror rows as Yoga would.
     */
    public void setDirection(YogaDirection direction) {
        mDirection = direction;
        dirty();
    }

    public YogaDirection getStyleDirection() {
        return mDirection;
    }
}
