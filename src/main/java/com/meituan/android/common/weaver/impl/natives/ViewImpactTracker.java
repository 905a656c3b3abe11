/*
 * Decides when a page's layout has settled by walking the view tree, and optionally the virtual
 * node trees hosted on views, at each check. It compares each view's position with the previous
 * snapshot and adds a layout-shift score to the time slot that the check falls in. A score is the
 * area of the union of the moved visible rectangles as a fraction of the screen, times the largest
 * move as a fraction of screen width or height. setPathHelper must run before prepare, which takes
 * the baseline snapshot, and before the repeated checkStable calls; viewBounds and virtualBounds
 * carry the previous snapshot between calls. When a slot's score passes impactThreshold, or the
 * enabled Litho check sees every Litho-tagged view vanish, setStartPoint restarts all slots from
 * the current time.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.matchers.CoordinateHistory;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.meituan.android.common.weaver.impl.natives.virtual.VirtualNodeLayoutWatcher;
import com.meituan.android.common.weaver.impl.natives.virtual.VirtualNodeMarker;
import com.meituan.android.common.weaver.impl.utils.ImpactRecorder;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.impl.utils.ScreenUtils;
import com.meituan.android.common.weaver.interfaces.payload.Constants;
import com.meituan.android.common.weaver.interfaces.payload.FFPUtil;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ViewImpactTracker {

    /**
     * Time the slots were last laid out from; only setStartPoint writes it.
     */
    private long startPoint;

    private PagePathHelper pathHelper;
    /**
     * Previous snapshot of each collected view's layout bounds and global visible rect, diffed
     * against the next walk. It stays null until prepare or the first checkStable call stores one.
     */
    private Map<View, ViewBounds> viewBounds;
    /**
     * Previous virtual-node bounds, keyed by the virtual node a host view carries in its
     * TAG_VIRTUAL_NODE tag and then by each node under it. Tree mode takes it from the snapshot;
     * other modes read it back from the TAG_VIRTUAL_BOUNDS tag that collectStateViews sets. It is
     * only updated while virtualTreeEnabled is on.
     */
    private Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> virtualBounds;

    /**
     * Passed unchanged to every treeTracer.record call.
     */
    private List<ViewMatcher> matchers;
    /**
     * Receives observeNode for each virtual host met during a tree-mode walk; may be null.
     */
    private VirtualNodeMarker virtualListener;

    /* 上一次检测时 pathHelper 的 skipFlushPending 状态，仅在单双树测试模式为1时使用 */
    private boolean previousFlag = false;
    // 缓存视图总体影响统计
    private NodeImpactCalculator currentCalculator = null;

    private HashSet changedViews = new HashSet();
    /**
     * Per-view CoordinateHistory of visible-rect moves, filled only while coordinate recording is
     * on. reset clears it, but setStartPoint does not.
     */
    private HashMap viewMatchers = new HashMap();
    /**
     * Shift entries gathered by ImpactRecorder.record in calcImpact and reported at most once per
     * slot cycle.
     */
    private ArrayList records = new ArrayList();
    // 是否已记录
    private boolean recorded = false;
    // 坐标对比测试模式
    private int coordinateMode = 0;
    // 是否启用坐标对比测试
    private boolean coordinateTestEnabled = false;
    // 是否检查Litho视图切换
    private boolean treeCheckEnabled = false;
    // 是否启用虚拟节点树
    private boolean virtualTreeEnabled = false;
    // 是否启用单双树测试
    private boolean doubleTreeTestEnabled = true;
    // 单双树测试模式
    private int treeTestMode = 0;
    /**
     * Turns on per-node shift recording and reporting. It also makes the cls walks add the root
     * view to the calculator alongside the leaves.
     */
    private boolean recordEnabled = false;

    /**
     * Records every view popped or skipped as a hidden child during a walk; each walk resets it
     * first.
     */
    private ViewStateRecorder treeTracer = new ViewStateRecorder();

    // 时间窗口信息
    public int windowLength;
    /**
     * windowCount slots of windowLength ms each, laid back to back by setStartPoint.
     */
    public int windowCount;
    // 时间窗口影响得分
    private ArrayList windows;
    /**
     * A single slot's score must exceed this to mark the page unstable and restart the slots;
     * defaults to 0.02.
     */
    public double impactThreshold;

    /**
     * Decides which views are left out of every walk; setPathHelper binds it to the helper.
     */
    private final ViewFilter viewFilter = new ViewFilter();

    /**
     * Reads slot sizing and the threshold from RemoteConfig, falling back to 200 ms, 5 slots and
     * 0.02 when a value is zero or negative. Slot times only become meaningful once setStartPoint
     * lays them out.
     */
    public ViewImpactTracker() {
        RemoteConfig config = RemoteConfig.INSTANCE;
        if ((windowLength = config.clsWindowLength) <= 0) {
            windowLength = 200;
        }
        if ((windowCount = config.clsWindowCount) <= 0) {
            windowCount = 5;
        }
        windows = new ArrayList(windowCount);
        for (int i = 0; i < windowCount; i++) {
            windows.add(new TimeSlot());
        }
        RemoteConfig config1 = RemoteConfig.INSTANCE;
        if ((impactThreshold = config1.clsThreshold) <= 0) {
            impactThreshold = 0.02;
        }
        recordEnabled = config1.clsRecordEnabled;
        /* 单双树模式初始化 */
        if (!(doubleTreeTestEnabled = config1.doubleTreeTestEnabled)) {
            treeTestMode = 0;
        } else {
            // The double-tree mode comes from the test value only when that test is enabled. Mode
            // 1 is the only mode in which checkStable asks a walk to fill a NodeImpactCalculator.
            treeTestMode = config1.getTestValue("test_double_tree_cls");
        }
    }

    /**
     * 如果需要虚拟节点统计，则自行合并
     */
    private double calcImpact(Map<?, ViewBounds> views, NodeImpactCalculator calculator) {
        // views holds the previous bounds, and the calculator holds the leaves recorded during the
        // current walk. Each previous node is paired with its current bounds through
        // calculator.match, and the same area-times-distance score as checkStable's inline diff is
        // returned, or 0 when either side is empty or nothing moved.
        if (views == null || views.size() == 0) {
            return 0.0;
        }
        if (calculator == null || calculator.size() == 0) {
            return 0.0;
        }
        double distanceFraction = 0.0;
        Rect allChangeRect = null;
        double impactFraction;
        Iterator<?> iterator = views.keySet().iterator();
        Context context = null /* 避免重复获取context */;
        int width = 0;
        int height = 0;
        int cs = 0;
        changedViews.clear();
        while (iterator.hasNext()) {
            Object node = iterator.next();
            // Only leaves count: view groups and virtual nodes with children are skipped,
            // mirroring which nodes the walks pass to recordNode.
            if (node instanceof ViewGroup) {
                continue;
            }
            if (node instanceof BaseVirtualNode && ((BaseVirtualNode) node).getChildCount() > 0) {
                continue;
            }
            ViewBounds bounds = views.get(node);
            // The pair's first value is handed to ImpactRecorder and its second is the current
            // bounds; a null second means the node is not compared.
            Pair<Object, ViewBounds> mPair = calculator.match(node, bounds, pathHelper);
            ViewBounds mViewBounds = mPair.second;
            // isSamePosition treats a shared top-left, a shared top-right or a shared centre as
            // unmoved, so a view that only resizes around one of these does not count.
            if (mViewBounds == null || isSamePosition(bounds.bounds, mViewBounds.bounds)) {
                continue;
            }
            // Besides the layout check, the global visible rect's top-left must also have moved.
            if (bounds.visibleRect.left != mViewBounds.visibleRect.left
                    || bounds.visibleRect.top != mViewBounds.visibleRect.top) {
                // Screen size comes from the first moved node that yields a context. A node
                // without one is skipped and the next moved node tries again, so nothing is
                // unioned until a context is found.
                if (context == null) {
                    if (node instanceof View) {
                        context = ((View) node).getContext();
                    } else if (node instanceof BaseVirtualNode) {
                        context = ((BaseVirtualNode) node).getContext();
                    } else {
                        context = null;
                    }
                    if (context != null) {
                        width = ScreenUtils.getScreenWidth(context);
                        height = ScreenUtils.getScreenHeight(context);
                        cs = width * height;
                    } else {
                        continue;
                    }
                }
                try {
                    // dFr is the move divided by the screen diagonal and feeds only the recorder.
                    // Any Throwable from the distance or the recording is caught, so scoring goes
                    // on.
                    double dFr = 1.0 * NodeImpactCalculator.distance(
                            bounds, mViewBounds
                    ) / Math.sqrt(width * width + height * height);
                    if (recordEnabled) {
                        ImpactRecorder.record(
                                bounds.visibleRect,
                                mViewBounds.visibleRect,
                                dFr,
                                mPair.first,
                                records
                        );
                    }
                } catch (Throwable toc) {
                    toc.toString();
                }
                // The union grows to cover both the old and the new visible rect of every moved
                // node.
                allChangeRect = unionRect(
                        allChangeRect,
                        bounds.visibleRect,
                        mViewBounds.visibleRect
                );
                distanceFraction = maxDistance(
                        distanceFraction,
                        mViewBounds.visibleRect,
                        bounds.visibleRect,
                        width,
                        height
                );
            }
        } // end while
        if (allChangeRect == null) {
            return 0.0;
        }
        // Example: a union of 1080×400 on a 1080×1920 screen gives 432000 / 2073600 ≈ 0.208.
        impactFraction = 1.0 * (allChangeRect.right - allChangeRect.left)
                * (allChangeRect.bottom - allChangeRect.top) / cs;
        // Reported at most once between setStartPoint calls, which clear recorded.
        if (!recorded && recordEnabled) {
            ImpactRecorder.report(pathHelper, windows, records);
            recorded = true;
        }
        return impactFraction * distanceFraction;
    }

    /**
     * 是否包含标记为 litho 的视图
     */
    private boolean hasLithoView(Set<View> checkViews) {
        // Null entries are skipped; a view counts when its TAG_VIEW_TYPE tag equals
        // "ffp_litho_view".
        for (View view : checkViews) {
            if (view == null) {
                continue;
            }
            Object tag = view.getTag(Constants.TAG_VIEW_TYPE);
            if ("ffp_litho_view".equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a node to this walk's calculator, creating it on first use with that node's bounds as
     * the root area. checkStable clears and drops it after scoring, so the next cls walk starts a
     * new one.
     */
    private void recordNode(Object object, ViewBounds bounds) {
        /* 用第一个节点的区域作为根域 */
        if (currentCalculator == null) {
            currentCalculator = new NodeImpactCalculator(bounds);
        }
        currentCalculator.add(object, bounds, pathHelper);
    }

    /**
     * Returns the map in the first TAG_VIRTUAL_BOUNDS tag found on any view of the snapshot, or
     * null. When several views carry the tag, HashMap iteration order decides which one is used.
     */
    private Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> findVirtualBounds(Map<View, ViewBounds> checkBounds) {
        if (checkBounds == null || checkBounds.isEmpty()) {
            return null;
        }
        for (View item : checkBounds.keySet()) {
            Object tagData = item.getTag(Constants.TAG_VIRTUAL_BOUNDS);
            if (tagData instanceof Map) {
                return (Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>) tagData;
            }
        }
        return null;
    }

    /**
     * Result of one walk: view bounds plus per-host virtual bounds. Only the tree-mode walk fills
     * the virtual part; the other walks return an empty virtual map.
     */
    private static final class ViewSnapshot {

        @NonNull
        final Map<View, ViewBounds> views;

        @NonNull
        final Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> virtualViews;

        ViewSnapshot(@NonNull Map<View, ViewBounds> views,
                     @NonNull Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> virtualViews) {
            this.views = views;
            this.virtualViews = virtualViews;
        }
    }

    @NonNull
    private ViewSnapshot collectViews(View root, boolean needCls) {
        // Outside tree mode, needCls picks the walk: collectClsViews feeds the calculator, and
        // collectStateViews tags virtual hosts. Tree mode gathers views and virtual hosts in a
        // single walk.
        if (!isTreeMode()) {
            if (needCls) {
                return collectClsViews(root);
            }
            return collectStateViews(root);
        }
        FFPUtil.timestamp();
        treeTracer.reset();
        // A root that cannot be traversed still goes to the tracer, and the snapshot comes back
        // empty.
        if (!FFPUtil.isViewTraversable(root, true)) {
            treeTracer.record(root, true, false, matchers);
            return new ViewSnapshot(Collections.<View, ViewBounds>emptyMap(),
                    Collections.<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>emptyMap());
        }
        ArrayList<Pair<View, BaseVirtualNode>> pairs = null;
        boolean visible, bValid;
        Rect visibleRect, cmp;
        View cur;
        BaseVirtualNode tag;
        Map<View, ViewBounds> viewInfo = new HashMap<>();
        LinkedList<View> list = new LinkedList<>();
        // Depth-first walk with an explicit stack. Children are pushed last to first, so they pop
        // in child order.
        list.push(root);
        while (!list.isEmpty()) {
            /* 只要遍历过的元素都交给 treeTracer 记录 */
            cur = list.pop();
            treeTracer.record(cur, true, false, matchers);
            // Filtered views are traced but neither collected nor descended into.
            if (viewFilter.isIgnored(cur) || viewFilter.isExcluded(cur)) {
                continue;
            }
            visible = FFPUtil.isViewVisible(cur);
            // The virtual host check runs before the visibility test, so observeNode is called for
            // hidden hosts too. Only visible hosts with visible nodes are collected.
            // virtualListener must be a VirtualNodeLayoutWatcher, or the cast throws.
            if (virtualTreeEnabled) {
                Object itemObj = cur.getTag(Constants.TAG_VIRTUAL_NODE);
                if (itemObj instanceof BaseVirtualNode) {
                    tag = (BaseVirtualNode) itemObj;
                    bValid = FFPUtil.isNodeVisible(tag);
                    VirtualNodeMarker vListener = virtualListener;
                    if (vListener != null) {
                        ((VirtualNodeLayoutWatcher) vListener).observeNode(tag);
                    }
                    if (visible && bValid) {
                        if (pairs == null) {
                            pairs = new ArrayList<>();
                        }
                        pairs.add(new Pair<>(cur, tag));
                    }
                }
            }
            // Hidden views, and views whose getGlobalVisibleRect returns false, are dropped
            // together with their whole subtree.
            if (!visible) {
                continue;
            }
            visibleRect = new Rect();
            FFPUtil.timestamp();
            boolean refresh = cur.getGlobalVisibleRect(visibleRect);
            FFPUtil.timestamp();
            if (!refresh) {
                continue;
            }
            cmp = new Rect();
            // Coordinate mode 1 uses the raw layout position; otherwise the hit rect is used,
            // which also reflects transforms such as translation.
            if (coordinateMode == 1) {
                cmp.set(
                        cur.getLeft(), cur.getTop(),
                        cur.getRight(), cur.getBottom()
                );
            } else {
                cur.getHitRect(cmp);
            }
            viewInfo.put(cur, new ViewBounds(cmp, visibleRect));
            // 记录叶子节点和根节点
            if (needCls && (!(cur instanceof ViewGroup) || (cur == root && recordEnabled))) {
                recordNode(cur, new ViewBounds(cmp, visibleRect));
            }
            if (!(cur instanceof ViewGroup)) {
                continue;
            }
            ViewGroup vpGroup = (ViewGroup) cur;
            // Either every child is pushed, or only visible children are pushed and hidden ones
            // are just traced.
            if (RemoteConfig.INSTANCE.traverseAllChildren()) {
                for (int i = vpGroup.getChildCount() - 1; i >= 0; i--) {
                    list.push(vpGroup.getChildAt(i));
                }
            } else {
                for (int i = vpGroup.getChildCount() - 1; i >= 0; i--) {
                    View childView = vpGroup.getChildAt(i);
                    if (FFPUtil.isViewVisible(childView)) {
                        list.push(childView);
                    } else {
                        treeTracer.record(childView, true, false, matchers);
                    }
                }
            }
        } // end while
        FFPUtil.timestamp();
        viewInfo.size();
        FFPUtil.timestamp();
        Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> virtualInfo;
        // Virtual trees are walked after the view walk, one per visible host whose virtual node is
        // visible. Hosts whose walk finds nothing are left out of the map.
        if (pairs != null) {
            virtualInfo = new HashMap<>();
            for (Pair<View, BaseVirtualNode> mPair : pairs) {
                Map<BaseVirtualNode, ViewBounds> newInfo = collectVirtualNodes(mPair.second, needCls);
                if (!newInfo.isEmpty()) {
                    virtualInfo.put(mPair.second, newInfo);
                }
                virtualInfo.size();
            }
        } else {
            virtualInfo = Collections.emptyMap();
        }
        FFPUtil.timestamp();
        virtualInfo.size();
        return new ViewSnapshot(viewInfo, virtualInfo);
    }

    @NonNull
    private ViewSnapshot collectStateViews(View root) {
        // Non-tree walk that records nothing into the calculator. Visibility and filters are
        // checked first, so hidden or filtered views are only traced.
        FFPUtil.now();
        treeTracer.reset();
        Map<View, ViewBounds> views = new HashMap<>();
        if (!FFPUtil.isViewTraversable(root, true)) {
            treeTracer.record(root, true, false, matchers);
            return new ViewSnapshot(views,
                    Collections.<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>emptyMap());
        }
        Pair<View, BaseVirtualNode> pair = null;
        LinkedList<View> list = new LinkedList<>();
        list.push(root);
        while (list.size() > 0) {
            View next = list.pop();
            treeTracer.record(next, true, false, matchers);
            if (!FFPUtil.isViewVisible(next) || viewFilter.isIgnored(next) || viewFilter.isExcluded(next)) {
                continue;
            }
            Rect visibleRect = new Rect();
            FFPUtil.now();
            boolean valid = next.getGlobalVisibleRect(visibleRect);
            FFPUtil.now();
            if (!valid) {
                continue;
            }
            Rect cmp = new Rect();
            if (coordinateMode == 1) {
                cmp.set(
                        next.getLeft(), next.getTop(),
                        next.getRight(), next.getBottom()
                );
            } else {
                next.getHitRect(cmp);
            }
            views.put(next, new ViewBounds(cmp, visibleRect));
            // Only the last host met in walk order is kept, and it must itself be visible.
            if (virtualTreeEnabled) {
                Object tag = next.getTag(Constants.TAG_VIRTUAL_NODE);
                if (tag instanceof BaseVirtualNode) {
                    pair = new Pair<>(next, (BaseVirtualNode) tag);
                }
            }
            if (!(next instanceof ViewGroup)) {
                continue;
            }
            ViewGroup vpGroup = (ViewGroup) next;
            if (RemoteConfig.INSTANCE.traverseAllChildren()) {
                for (int i = vpGroup.getChildCount() - 1; i >= 0; i--) {
                    list.push(vpGroup.getChildAt(i));
                }
            } else {
                for (int i = vpGroup.getChildCount() - 1; i >= 0; i--) {
                    View child = vpGroup.getChildAt(i);
                    if (FFPUtil.isViewVisible(child)) {
                        list.push(child);
                    } else {
                        treeTracer.record(child, true, false, matchers);
                    }
                }
            }
        }
        FFPUtil.now();
        views.size();
        // The host's tag gets a fresh singleton map of its virtual node bounds, which
        // findVirtualBounds reads back after the walk. The returned snapshot's virtual map stays
        // empty.
        if (pair != null) {
            // 将最后找到的虚拟节点树的区域挂到其宿主视图上
            pair.first.setTag(Constants.TAG_VIRTUAL_BOUNDS,
                    Collections.singletonMap(pair.second, collectVirtualNodes(pair.second, false)));
        }
        return new ViewSnapshot(views, Collections.<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>emptyMap());
    }

    @NonNull
    private ViewSnapshot collectClsViews(View root) {
        // Same walk as collectStateViews, but leaves, and the root when recording is on, go to
        // recordNode, and virtual nodes are not handled.
        FFPUtil.now();
        treeTracer.reset();
        Map<View, ViewBounds> views = new HashMap<>();
        if (!FFPUtil.isViewTraversable(root, true)) {
            treeTracer.record(root, true, false, matchers);
            return new ViewSnapshot(views, Collections.<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>emptyMap());
        }
        LinkedList<View> list = new LinkedList<>();
        list.push(root);
        while (list.size() > 0) {
            View next = list.pop();
            treeTracer.record(next, true, false, matchers);
            if (!FFPUtil.isViewVisible(next) || viewFilter.isIgnored(next) || viewFilter.isExcluded(next)) {
                continue;
            }
            Rect visibleRect = new Rect();
            FFPUtil.now();
            boolean valid = next.getGlobalVisibleRect(visibleRect);
            FFPUtil.now();
            if (!valid) {
                continue;
            }
            Rect cmp = new Rect();
            if (coordinateMode == 1) {
                cmp.set(
                        next.getLeft(), next.getTop(),
                        next.getRight(), next.getBottom()
                );
            } else {
                next.getHitRect(cmp);
            }
            views.put(next, new ViewBounds(cmp, visibleRect));
            // 记录叶子节点和根节点
            if (!(next instanceof ViewGroup) || (next == root && recordEnabled)) {
                recordNode(next, new ViewBounds(cmp, visibleRect));
            }
            if (!(next instanceof ViewGroup)) {
                continue;
            }
            ViewGroup vpGroup = (ViewGroup) next;
            if (RemoteConfig.INSTANCE.traverseAllChildren()) {
                for (int i = vpGroup.getChildCount() - 1; i >= 0; i--) {
                    list.push(vpGroup.getChildAt(i));
                }
            } else {
                for (int i = vpGroup.getChildCount() - 1; i >= 0; i--) {
                    View child = vpGroup.getChildAt(i);
                    if (FFPUtil.isViewVisible(child)) {
                        list.push(child);
                    } else {
                        treeTracer.record(child, true, false, matchers);
                    }
                }
            }
        } // end while
        FFPUtil.now();
        views.size();
        return new ViewSnapshot(views, Collections.<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>emptyMap());
    }

    @NonNull
    private Map<BaseVirtualNode, ViewBounds> collectVirtualNodes(BaseVirtualNode virtual, boolean needCls) {
        // Depth-first walk of one virtual subtree. Bounds always come from the node's left, top,
        // right and bottom, whatever coordinateMode is. An invisible node, or one with no visible
        // rect, drops its subtree.
        FFPUtil.timestamp();
        Map<BaseVirtualNode, ViewBounds> vViewBounds = new HashMap<>();
        if (!FFPUtil.isNodeTraversable(virtual, true)) {
            return vViewBounds;
        }
        LinkedList<BaseVirtualNode> vList = new LinkedList<>();
        vList.push(virtual);
        while (vList.size() > 0) {
            BaseVirtualNode vNode = vList.pop();
            if (!FFPUtil.isNodeVisible(vNode)) {
                continue;
            }
            Rect visibleRect = new Rect();
            if (!vNode.getGlobalVisibleRect(visibleRect)) {
                continue;
            }
            Rect bounds = new Rect();
            bounds.set(
                    vNode.getLeft(), vNode.getTop(),
                    vNode.getRight(), vNode.getBottom()
            );
            vViewBounds.put(vNode, new ViewBounds(bounds, visibleRect));
            // Childless nodes go to the calculator when needCls is set.
            if (needCls && vNode.getChildCount() == 0) {
                recordNode(vNode, new ViewBounds(bounds, visibleRect));
            }
            if (vNode.getChildCount() <= 0) {
                continue;
            }
            for (int i = vNode.getChildCount() - 1; i >= 0; i--) {
                vList.push(vNode.getChildAt(i));
            }
        }
        vViewBounds.size();
        FFPUtil.timestamp();
        return vViewBounds;
    }

    /**
     * 在当前所处的时间窗口内采集视图树并累计位置变化的影响值
     *
     * @return 页面是否已经稳定
     */
    public final boolean checkStable(@NonNull View root) {
        // Returns true only when the page is already stable at entry. Otherwise it scores the slot
        // that contains now, may restart the slots, and returns false.
        long now = FFPUtil.now();
        if (isStableAt(now)) {
            return true;
        }
        boolean needFlushPending = false;
        // After setStartPoint the slots are back-to-back half-open ranges, so at most one matches
        // now, and nothing is collected when none does.
        for (int i = 0; i < windows.size(); i++) {
            TimeSlot timeSlot = (TimeSlot) windows.get(i);
            if (!(now > timeSlot.startTime && now <= timeSlot.endTime)) {
                continue;
            }
            ViewSnapshot snapshot;
            // pathHelper must already be set, or requireNonNull throws. Outside mode 1 needCls is
            // false, so the calculator stays empty and the inline diff below runs. In mode 1,
            // collection is asked for only when the helper's skip flag was set at the last check
            // and is clear now.
            if (treeTestMode != 1) {
                Objects.requireNonNull(pathHelper);
                snapshot = collectViews(root, false);
            } else {
                boolean skipFlushPending = pathHelper.isSkipFlushPending();
                snapshot = collectViews(root, previousFlag && !skipFlushPending);
                previousFlag = skipFlushPending;
            }
            Map<View, ViewBounds> views = snapshot.views;
            Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> vViews = snapshot.virtualViews;

            boolean cachedCheckFlag = false;
            if (treeCheckEnabled) {
                // 上次含有 litho 视图而本次没有时，只更新缓存
                if (viewBounds != null && !viewBounds.isEmpty()
                        && views != null && !views.isEmpty()) {
                    boolean preFlag = hasLithoView(viewBounds.keySet());
                    boolean mFlag = hasLithoView(views.keySet());
                    if (preFlag && !mFlag) {
                        cachedCheckFlag = true;
                    }
                }
            }

            // A vanished Litho view replaces the baseline without scoring and then restarts the
            // slots.
            if (cachedCheckFlag) {
                viewBounds = views;
                if (isTreeMode()) {
                    virtualBounds = vViews;
                }
                needFlushPending = true;
                break;
            }

            /* 缓存 */
            if (viewBounds == null && virtualBounds == null) {
                viewBounds = views;
                if (isTreeMode()) {
                    virtualBounds = vViews;
                }
                continue;
            }
            boolean virtualValid = virtualTreeEnabled && virtualBounds != null && !virtualBounds.isEmpty();
            // A filled calculator means this walk recorded leaves, so the previous bounds are
            // matched against them instead of diffed by key. In tree mode with virtual trees, the
            // previous virtual bounds are merged in.
            if (currentCalculator != null && currentCalculator.size() > 0) {
                if (isTreeMode() && virtualValid) {
                    Map<Object, ViewBounds> allViewBounds = new HashMap<>(viewBounds);
                    for (Map.Entry<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> entry : virtualBounds.entrySet()) {
                        allViewBounds.putAll(entry.getValue());
                    }
                    timeSlot.impact += calcImpact(allViewBounds, currentCalculator);
                } else {
                    timeSlot.impact += calcImpact(viewBounds, currentCalculator);
                }
                // Dropping the calculator makes recordNode build a new one, with a new root area,
                // on the next cls walk.
                currentCalculator.clear();
                currentCalculator = null;
            } else {
                // 下面开始计算影响值
                double lastImpact = timeSlot.impact;
                // noConstView is the previous snapshot; curVirtualBounds starts as the current
                // tree-mode virtual bounds.
                Map<View, ViewBounds> noConstView = viewBounds;
                Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> curVirtualBounds;
                if (isTreeMode()) {
                    curVirtualBounds = vViews;
                } else {
                    curVirtualBounds = null;
                }
                double ls;
                // If either snapshot is empty, this check scores 0.
                if (noConstView != null && noConstView.size() != 0
                        && views != null && views.size() != 0) {
                    double distanceFraction = 0.0;
                    Rect allChangeRect = null;
                    Iterator<View> iterator = noConstView.keySet().iterator();
                    Context context = null /* 避免重复获取context */;
                    int width = 0;
                    int height = 0;
                    int cs = 0;
                    changedViews.clear();
                    while (iterator.hasNext()) {
                        View current = iterator.next();
                        // 只对比两次都存在的视图
                        if (!views.containsKey(current)) {
                            continue;
                        }
                        if (context == null) {
                            context = current.getContext();
                            width = ScreenUtils.getScreenWidth(context);
                            height = ScreenUtils.getScreenHeight(context);
                            cs = width * height;
                        }

                        /* 非树模式下虚拟节点的区域挂在宿主视图的tag上 */
                        if (virtualTreeEnabled && !isTreeMode()) {
                            Object tagObj = current.getTag(Constants.TAG_VIRTUAL_BOUNDS);
                            if (tagObj instanceof Map) {
                                curVirtualBounds = (Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>>) tagObj;
                            }
                        }

                        ViewBounds preBounds = noConstView.get(current);
                        ViewBounds curBounds = views.get(current);
                        if (isSamePosition(preBounds.bounds, curBounds.bounds)) {
                            continue;
                        }
                        Rect preRect = preBounds.visibleRect;
                        Rect mRect = curBounds.visibleRect;
                        // Both the layout position and the visible top-left must change for the
                        // view to count.
                        if (preRect.left == mRect.left && preRect.top == mRect.top) {
                            continue;
                        }
                        allChangeRect = unionRect(allChangeRect, preRect, mRect);
                        // Example on a 1080×1920 screen: a full-width view whose visible rect
                        // moves from (0,100,1080,300) to (0,300,1080,500) gives a union of
                        // 1080×400 and a distance of max(0/1080, 200/1920) ≈ 0.104.
                        distanceFraction = maxDistance(
                                distanceFraction,
                                mRect,
                                preRect,
                                width,
                                height
                        );
                        // Keeps every old and new visible rect per moved view, building the
                        // history that getViewMatchers exposes.
                        if (RemoteConfig.INSTANCE.coordinateRecordEnabled()) {
                            CoordinateHistory matcher = (CoordinateHistory) viewMatchers.get(current);
                            if (matcher == null) {
                                viewMatchers.put(
                                        current,
                                        new CoordinateHistory(preRect, mRect)
                                );
                            } else {
                                matcher.addCoordinates(preRect, mRect);
                            }
                        }
                    } // end while

                    /* 统计出虚拟节点变化的位置 */
                    if (virtualTreeEnabled && curVirtualBounds != null) {
                        Map<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> preMapBounds = virtualBounds;
                        if (preMapBounds != null) {
                            for (Map.Entry<BaseVirtualNode, Map<BaseVirtualNode, ViewBounds>> entry : preMapBounds.entrySet()) {
                                BaseVirtualNode key = entry.getKey();
                                if (!curVirtualBounds.containsKey(key)) {
                                    continue;
                                }
                                Map<BaseVirtualNode, ViewBounds> preVirtualInfo = entry.getValue();
                                Map<BaseVirtualNode, ViewBounds> mVirtualInfo = curVirtualBounds.get(key);
                                if (preVirtualInfo == null || preVirtualInfo.size() == 0) {
                                    continue;
                                }
                                if (mVirtualInfo == null || mVirtualInfo.size() == 0) {
                                    continue;
                                }
                                Rect mBaseRect = null;
                                int vWidth = 0;
                                int vHeight = 0;
                                Context vContext = null;
                                double mDistance = 0.0;
                                for (BaseVirtualNode preVNode : preVirtualInfo.keySet()) {
                                    if (!mVirtualInfo.containsKey(preVNode)) {
                                        continue;
                                    }
                                    ViewBounds preVBounds = preVirtualInfo.get(preVNode);
                                    ViewBounds curVBounds = mVirtualInfo.get(preVNode);
                                    if (isSamePosition(preVBounds.bounds, curVBounds.bounds)) {
                                        continue;
                                    }
                                    Rect preVisibleRect = preVBounds.visibleRect;
                                    Rect visibleRect = curVBounds.visibleRect;
                                    if (preVisibleRect.left == visibleRect.left && preVisibleRect.top == visibleRect.top) {
                                        continue;
                                    }
                                    // Each host's screen size comes from its first moved virtual
                                    // node.
                                    if (vContext == null) {
                                        vContext = preVNode.getContext();
                                        vWidth = ScreenUtils.getScreenWidth(vContext);
                                        vHeight = ScreenUtils.getScreenHeight(vContext);
                                    }
                                    mBaseRect = unionRect(mBaseRect, preVisibleRect, visibleRect);
                                    mDistance = maxDistance(mDistance, visibleRect, preVisibleRect, vWidth, vHeight);
                                }
                                // Each host's union and largest move are merged into the view
                                // totals; union mutates allChangeRect in place.
                                if (mBaseRect != null) {
                                    distanceFraction = Math.max(distanceFraction, mDistance);
                                    if (allChangeRect == null) {
                                        allChangeRect = mBaseRect;
                                    } else {
                                        allChangeRect.union(mBaseRect);
                                    }
                                }
                            }
                        }
                    }
                    /************************ 计算出每个时间区间的LS ************************/
                    if (distanceFraction != 0.0 && allChangeRect != null && cs != 0) {
                        double impactFraction = 1.0 * (allChangeRect.right - allChangeRect.left)
                                * (allChangeRect.bottom - allChangeRect.top) / cs;
                        // Continuing the example: 0.208 × 0.104 ≈ 0.0217, which exceeds the
                        // default 0.02 and restarts the slots.
                        ls = impactFraction * distanceFraction;
                        Logger.getInstance().log("impactFraction:", impactFraction, ", distanceFraction:", distanceFraction,
                                ", ls:", ls);
                    } else {
                        ls = 0.0;
                    }
                } else {
                    ls = 0.0;
                }
                timeSlot.impact = lastImpact + ls;
            }
            /* 处理完毕之后更新viewBounds */
            viewBounds = views;
            if (virtualTreeEnabled) {
                if (isTreeMode()) {
                    virtualBounds = vViews;
                } else {
                    // Outside tree mode, the virtual baseline is read back from the host tags of
                    // the new view baseline.
                    virtualBounds = findVirtualBounds(viewBounds);
                }
            }
            // Checked after each scoring, so one slot over the threshold restarts every slot from
            // now.
            if (timeSlot.impact > impactThreshold) {
                needFlushPending = true;
                break;
            }
        }
        // Lays the slots out again from now with zero scores.
        if (needFlushPending) {
            setStartPoint(now);
        }
        return false;
    }

    /**
     * 合并两个区域到已有区域中
     */
    @NonNull
    private static Rect unionRect(@Nullable Rect baseRect, @NonNull Rect preBounds, @NonNull Rect viewBounds) {
        // A fresh Rect is empty, so Rect.union sets it to the box around both rects; an existing
        // rect is grown to cover that box.
        baseRect = baseRect == null ? new Rect() : baseRect;
        baseRect.union(
                Math.min(preBounds.left, viewBounds.left),
                Math.min(preBounds.top, viewBounds.top),
                Math.max(preBounds.right, viewBounds.right),
                Math.max(preBounds.bottom, viewBounds.bottom)
        );
        return baseRect;
    }

    /**
     * 通过比较过程中的view移动的最大距离
     */
    private static double maxDistance(double lastFraction, @NonNull Rect bounds,
                                      @NonNull Rect visibleRect, int width, int height) {
        // Keeps the larger of the running fraction and this move's horizontal shift over width or
        // vertical shift over height. For example, a 54 px sideways move on a 1080-wide screen
        // gives 0.05.
        return Math.max(
                lastFraction,
                Math.max(
                        1.0 * Math.abs(bounds.left - visibleRect.left) / width,
                        1.0 * Math.abs(bounds.top - visibleRect.top) / height
                )
        );
    }

    public final boolean isStableAt(long pendingMills) {
        ArrayList list = windows;
        // Unstable while the time is at or before the last slot's end. For slots from 1000 with
        // 5×200 ms, the last ends at 2000, so 2000 returns false and 2001 goes on to check the
        // scores.
        if (pendingMills <= ((TimeSlot) list.get(list.size() - 1)).endTime) {
            return false;
        }
        boolean stable = true;
        // Stable only if no slot's score exceeds the threshold; a score exactly equal to it still
        // counts as stable.
        for (int i = 0; i < windows.size(); i++) {
            if (((TimeSlot) windows.get(i)).impact > impactThreshold) {
                stable = false;
                break;
            }
        }
        Logger.getInstance().log("page stable:", stable);
        return stable;
    }

    public final static class ViewBounds {
        /**
         * bounds is the layout or hit rect used by isSamePosition. visibleRect is the global
         * visible rect used for area and distance.
         */
        protected Rect bounds;
        public Rect visibleRect;

        public ViewBounds(Rect bounds, Rect visibleRect) {
            this.bounds = bounds;
            this.visibleRect = visibleRect;
        }
    }

    /**
     * Clears recorded data, but leaves the slots, their scores and the baseline snapshots
     * untouched.
     */
    public final void reset() {
        treeTracer.reset();
        changedViews.clear();
        viewMatchers.clear();
        records.clear();
    }

    /**
     * Adds each test value to the params only when that test is enabled.
     */
    public final void saveConfig(@NonNull PathParams params) {
        if (coordinateTestEnabled) {
            params.put("test_cls_coordinate", coordinateMode);
        }
        if (doubleTreeTestEnabled) {
            params.put("test_double_tree_cls", treeTestMode);
        }
    }

    final void prepare(View root) {
        // Takes the baseline snapshot without recording anything into the calculator.
        ViewSnapshot snapshot = collectViews(root, false);
        viewBounds = snapshot.views;
        if (virtualTreeEnabled) {
            if (isTreeMode()) {
                virtualBounds = snapshot.virtualViews;
            } else {
                virtualBounds = findVirtualBounds(viewBounds);
            }
        }
        /*获取previousFlag */
        if (treeTestMode != 1) {
            Objects.requireNonNull(pathHelper);
        } else {
            previousFlag = pathHelper.isSkipFlushPending();
        }
    }

    public final void setPathHelper(@NonNull PagePathHelper h) {
        // Virtual trees, coordinate mode, the Litho check and the filter all depend on the helper,
        // so this must run before prepare and checkStable.
        pathHelper = h;
        virtualTreeEnabled = h.getVirtualMode() == 1;
        /* 坐标对比测试 */
        RemoteConfig config = RemoteConfig.INSTANCE;
        if (!(coordinateTestEnabled = config.coordinateTestEnabled(h))) {
            coordinateMode = 0;
        } else {
            coordinateMode = config.getTestValue("test_cls_coordinate");
        }
        /* Litho视图切换检查 */
        treeCheckEnabled = config.lithoCheckEnabled(h);
        viewFilter.bind(h);
    }

    public final void setStartPoint(long startPoint) {
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("setStartPoint ", startPoint, " ", FFPUtil.formatTime(startPoint));
        }
        this.startPoint = startPoint;
        // Slot i covers (startPoint + i×windowLength, startPoint + (i+1)×windowLength]; with 1000
        // and 200 ms, slot 0 is (1000,1200] and slot 4 is (1800,2000].
        for (int i = 0; i < windows.size(); i++) {
            TimeSlot timeSlot = (TimeSlot) windows.get(i);
            timeSlot.startTime = startPoint + i * windowLength;
            timeSlot.endTime = windowLength * (i + 1) + startPoint;
            timeSlot.impact = 0.0;
        }
        changedViews.clear();
        records.clear();
        recorded = false;
    }

    private boolean isTreeMode() {
        // Dereferences pathHelper, so it fails if setPathHelper has not run.
        return pathHelper.getTreeMode() == 1;
    }

    public final long getStartPoint() {
        return startPoint;
    }

    public final ViewStateRecorder getTreeTracer() {
        return treeTracer;
    }

    /**
     * Returns the live map that checkStable fills.
     */
    public final Map<View, CoordinateHistory> getViewMatchers() {
        return viewMatchers;
    }

    public final void setMatchers(List<ViewMatcher> matchers) {
        this.matchers = matchers;
    }

    public final void setVirtualListener(VirtualNodeMarker virtualListener) {
        this.virtualListener = virtualListener;
    }

    /**
     * Centres use integer division. For example, (0,0,100,100) and (10,10,90,90) both centre at
     * (50,50), so a shrink around the centre is not a move.
     */
    static private boolean isSamePosition(@NonNull Rect a, @NonNull Rect b) {
        return a.left == b.left && a.top == b.top ||
                a.right == b.right && a.top == b.top ||
                ((a.left + a.right) / 2 == (b.left + b.right) / 2 &&
                        (a.top + a.bottom) / 2 == (b.top + b.bottom) / 2);
    }
}
