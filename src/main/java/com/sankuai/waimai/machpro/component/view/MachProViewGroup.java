/*
 * Lays out child views from a Yoga node tree instead of Android's own layout rules. Children enter
 * and leave through addChildView, insertChildView and removeChildView, which keep the Android
 * child list, the Yoga child list and the view-to-node and view-to-component maps in step. Only
 * the outermost container, whose parent is not a MachProViewGroup, turns its measure specs into
 * Yoga constraints and runs calculateLayout in onMeasure. onLayout then walks the node tree,
 * placing each view at its Yoga frame and telling components whose frame changed. Drawing can add
 * a box shadow behind the content and a border on top, and touch interception can be handed to a
 * script drag event.
 */
package com.sankuai.waimai.machpro.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.base.push.pushservice.PerfTrace;
import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.util.MPUtils;
import com.sankuai.waimai.machpro.view.ViewHost;
import com.sankuai.waimai.machpro.view.ViewMeasureFunction;
import com.sankuai.waimai.machpro.view.decoration.ShadowDecoration;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MachProViewGroup extends ViewGroup implements ViewHost {
    /**
     * Built from the last box-shadow string; null when that string did not split into exactly four
     * tokens.
     */
    private ShadowDecoration shadowDecoration;
    /**
     * Reset on every draw pass and passed to the canvas clip in dispatchDraw, so clipping can
     * account for a shadow drawn outside the bounds.
     */
    private boolean shadowDrawn;
    /**
     * Last box-shadow string seen, so the decoration is rebuilt only when the string changes.
     */
    private String boxShadow;
    /**
     * Held weakly so this view does not keep its component alive.
     */
    private WeakReference<MPViewComponent> componentRef;
    /**
     * 子 View 与其对应组件的映射（弱引用）
     */
    private HashMap<View, WeakReference<MPComponent>> viewComponents = new HashMap<>();

    /**
     * yoga root node
     */
    protected YogaNode yogaNode;
    /**
     * Maps each child view to its Yoga node; entries are added and removed together with the
     * child.
     */
    private HashMap viewNodes;
    /**
     * When null or empty, onInterceptTouchEvent skips drag tracking.
     */
    private String dragEventName;
    /**
     * Raw screen position recorded at ACTION_DOWN; drag offsets are measured from it.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Result of the last drag event dispatch, cleared on down, up and cancel.
     */
    private boolean intercepting = false;

    /**
     * Leaves yogaNode null, so setYogaNode must be called before children are added or the view is
     * measured.
     */
    public MachProViewGroup(final Context context) {
        super(context);
        this.viewNodes = new HashMap();
    }

    public MachProViewGroup(final Context context, YogaNode yogaNode) {
        super(context);
        this.yogaNode = yogaNode;
        this.viewNodes = new HashMap();
    }

    public final void setComponent(final MPViewComponent component) {
        this.componentRef = new WeakReference<>(component);
    }

    /**
     * The measure function is cleared first because Yoga does not allow a node with a measure
     * function to have children. The same index is used for both lists, so the Yoga and Android
     * child orders must already match.
     */
    public final void addChildView(View view, YogaNode childNode, MPComponent component, int index) {
        this.yogaNode.setMeasureFunction(null);
        this.viewNodes.put(view, childNode);
        this.yogaNode.addChildAt(childNode, index);
        if (component != null) {
            this.viewComponents.put(view, new WeakReference<>(component));
        }
        super.addView(view, index);
    }

    /**
     * Inserts before referenceView: with children [A, B, C] and reference B, the index is 1 and
     * the result is [A, new, B, C].
     */
    public final void insertChildView(View view, YogaNode childNode, MPComponent component, View referenceView) {
        this.yogaNode.setMeasureFunction(null);
        if (view == null) return;
        int index = -1;
        int childCount = getChildCount();
        if (referenceView != null) {
            index = indexOfChild(referenceView);
            childCount = index;
        }
        // A null reference, or one that is not a child (indexOfChild returns -1), falls back to
        // appending at the end.
        if (index < 0) {
            childCount = getChildCount();
        }
        this.yogaNode.addChildAt(childNode, childCount);
        this.viewNodes.put(view, childNode);
        if (component != null) {
            this.viewComponents.put(view, new WeakReference<MPComponent>(component));
        }
        super.addView(view, childCount);
    }

    /**
     * Looks up childNode by identity among the Yoga children. Removing the last child restores a
     * ViewMeasureFunction, undoing the clearing done when children were added, so an empty
     * container can be measured again.
     */
    public final void removeChildView(View view, YogaNode childNode) {
        super.removeView(view);
        this.viewNodes.remove(view);
        this.viewComponents.remove(view);
        for (int i = 0; i < this.yogaNode.getChildCount(); i++) {
            if (this.yogaNode.getChildAt(i) == childNode) {
                this.yogaNode.removeChildAt(i);
                if (this.yogaNode.getChildCount() <= 0 && !this.yogaNode.isMeasureDefined()) {
                    this.yogaNode.setMeasureFunction(new ViewMeasureFunction());
                }
                break;
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        PerfTrace.beginSection("MachPro_draw");
        shadowDrawn = false;
        MPComponent component = this.getComponent();
        if (component != null) {
            String boxShadowCss = component.getBoxShadow();
            // An empty value resets the cache, so a later non-empty value always rebuilds the
            // decoration.
            if (TextUtils.isEmpty(boxShadowCss)) {
                boxShadow = "";
            } else {
                if (!boxShadowCss.equals(boxShadow)) {
                    boxShadow = boxShadowCss;
                    // The shadow string must split on whitespace into exactly four tokens. Any
                    // other count draws without a shadow and returns early.
                    String[] boxShadowParts = boxShadowCss.split("\\s+");
                    if (boxShadowParts.length != 4) {
                        shadowDecoration = null;
                        super.draw(canvas);
                        PerfTrace.endSection();
                        return;
                    }
                    shadowDecoration = new ShadowDecoration(boxShadowParts);
                }

                // The shadow is painted before super.draw so it sits behind the background and
                // children. It is skipped while the view has zero size.
                if (shadowDecoration != null && getWidth() > 0 && getHeight() > 0) {
                    shadowDecoration.setSize(getWidth(), getHeight());
                    shadowDecoration.setBorderRadii(component.getBorderRadii());
                    shadowDecoration.draw(canvas);
                    shadowDrawn = true;
                }
            }
        }
        super.draw(canvas);
        PerfTrace.endSection();
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // Save and restore keep the child clip from leaking into later drawing on this canvas.
        canvas.save();
        if (getClipChildren()) {
            MPUtils.clipCanvas(this, canvas, shadowDrawn);
        }

        super.dispatchDraw(canvas);

        MPViewComponent component = this.getComponent();
        if (component != null) {
            // The border is drawn after the children so it stays on top of them.
            component.getBackgroundDrawable().drawBorder(canvas);
        }
        canvas.restore();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!TextUtils.isEmpty(dragEventName)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    intercepting = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Offsets are relative to the down position: down at (100, 200) and a move to
                    // (130, 190) gives x = 30 and y = -10.
                    float dragX = event.getRawX() - touchStartX;
                    float dragY = event.getRawY() - touchStartY;
                    MachMap machMap = new MachMap();
                    machMap.put("x", MPUtils.wrapNumber(dragX));
                    machMap.put("y", MPUtils.wrapNumber(dragY));
                    machMap.put("pageX", MPUtils.wrapNumber(event.getRawX()));
                    machMap.put("pageY", MPUtils.wrapNumber(event.getRawY()));
                    MachArray machArray = new MachArray();
                    machArray.add(machMap);
                    if (this.getComponent() != null) {
                        // The script's return value decides interception. Once this returns true,
                        // Android sends the rest of the gesture to this view instead of its
                        // children.
                        intercepting = MPUtils.toBoolean(this.getComponent().dispatchEvent(dragEventName, machArray));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    intercepting = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    intercepting = false;
                    break;
                default:
                    break;
            }
        }
        return intercepting ? intercepting : super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        PerfTrace.beginSection("MachPro_onLayout");
        // 将 Yoga 计算得到的最新 Frame 回填到 View 控件
        layoutChildren(yogaNode, 0, 0);
        // layoutChildren 不回调根容器自身，此处补充回调
        if (changed) {
            // layoutChildren skips the container itself, so its own frame change is reported here
            // in parent coordinates, with width r - l and height b - t.
            MPComponent component = this.getComponent();
            if (component != null) {
                component.onFrameChanged(l, t, r - l, b - t);
            }
        }
        PerfTrace.endSection();
    }

    /**
     * [left:top-right:bottom] 是本层级相对【根组件】的坐标
     *
     * @param node       需要布局的节点
     * @param leftTotal  当前节点的父节点在整个树中的总的左边距
     * @param topTotal   当前节点的父节点在整个树中的总的上边距
     */
    private void layoutChildren(YogaNode node, float leftTotal, float topTotal) {
        // A node's data holds its view. Nodes with no view, or with a GONE view, are skipped
        // together with their whole subtree.
        final View view = (View) node.getData();
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        // The container itself is positioned by its parent, not here.
        if (view != this) {
            // With parent totals (10, 20) and a node at (5, 8), the view is placed at left 15, top
            // 28.
            int left = Math.round(node.getLayoutX() + leftTotal);
            int top = Math.round(node.getLayoutY() + topTotal);
            int width = Math.round(node.getLayoutWidth());
            int height = Math.round(node.getLayoutHeight());
            // Compared before layout() runs, because layout overwrites the old frame.
            boolean changed = view.getLeft() != left || view.getTop() != top || view.getWidth() != width || view.getHeight() != height;
            // Measuring with EXACTLY specs first makes the view's measured size match the frame it
            // is given.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(left, top, left + width, top + height);
            // Nested MachProViewGroups report their own frame changes from their own onLayout,
            // which view.layout triggers.
            if (changed && !(view instanceof MachProViewGroup)) {
                final WeakReference<MPComponent> viewComponentRef = viewComponents.get(view);
                if (viewComponentRef != null && viewComponentRef.get() != null) {
                    viewComponentRef.get().onFrameChanged(left, top, width, height);
                }
            }
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Stops early if the node loses children during the loop, for example from an
            // onFrameChanged callback.
            if (i >= node.getChildCount()) {
                break;
            }
            // 根容器自身的节点：子节点直接相对根容器布局
            if (this.equals(view)) {
                // Children of the container's own node are placed relative to the container, so
                // the offsets stay unchanged.
                layoutChildren(node.getChildAt(i), leftTotal, topTotal);
            } else if (!(view instanceof MachProViewGroup)) {
                // 如果子 view 又是一个 MachProViewGroup, 那么不再递归布局
                layoutChildren(node.getChildAt(i), leftTotal + node.getLayoutX(), topTotal + node.getLayoutY());
            }
        }
    }

    /**
     * Hook called just before the root runs calculateLayout; empty by default.
     */
    protected void onMeasureStart() {
    }

    /**
     * Hook called right after calculateLayout returns; empty by default.
     */
    protected void onYogaLayoutDone() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nested groups skip the calculation and only read the size already stored in their
        // yogaNode.
        PerfTrace.beginSection("MachPro_measure");
        // 仅最外层容器驱动 Yoga 布局计算
        if (!(getParent() instanceof MachProViewGroup)) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // EXACTLY fixes the height, AT_MOST caps it, and UNSPECIFIED clears the cap (NaN means
            // undefined in Yoga), but only for components flagged flexible, adaptive or
            // isRedPacketPage.
            if (heightMode == MeasureSpec.EXACTLY) {
                yogaNode.setHeight(height);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                yogaNode.setMaxHeight(height);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                MPViewComponent component = this.getComponent();
                if (component != null && (
                        component.getStyle().isFlexibleHeight() ||
                                component.isHeightAdaptive() ||
                                component.getStyle().isRedPacketPage()
                )) {
                    yogaNode.setMaxHeight(Float.NaN);
                }
            }

            if (widthMode == MeasureSpec.EXACTLY) {
                yogaNode.setWidth(width);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                yogaNode.setMaxWidth(width);
            } else if (widthMode == MeasureSpec.UNSPECIFIED) {
                MPViewComponent component = this.getComponent();
                if (component != null && (
                        component.getStyle().isFlexibleWidth() ||
                                component.isWidthAdaptive() ||
                                component.getStyle().isRedPacketPage()
                )) {
                    yogaNode.setMaxWidth(Float.NaN);
                }
            }
            onMeasureStart();
            // The owner size is left undefined, so the constraints set above on the node itself
            // bound the result.
            yogaNode.calculateLayout(Float.NaN, Float.NaN);
            onYogaLayoutDone();
        }
        float width = yogaNode.getLayoutWidth();
        float height = yogaNode.getLayoutHeight();
        // Yoga gives float sizes, so they are rounded to whole pixels, e.g. 99.6 becomes 100.
        setMeasuredDimension(Math.round(width), Math.round(height));
        PerfTrace.endSection();
    }

    public MPViewComponent getComponent() {
        Reference<MPViewComponent> ref = this.componentRef;
        return ref == null ? null : ref.get();
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Returns true from API 23 on, which lets the framework use an offscreen layer when alpha
        // is applied; earlier versions return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Passing null or an empty name turns drag interception off.
     */
    public void setShouldStartDrag(String eventName) {
        dragEventName = eventName;
    }

    /**
     * Replaces the root node reference only; existing children and the maps are left as they are.
     */
    public void setYogaNode(YogaNode yogaNode) {
        this.yogaNode = yogaNode;
    }
}
