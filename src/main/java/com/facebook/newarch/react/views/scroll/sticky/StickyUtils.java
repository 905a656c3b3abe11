/*
 * Static helpers that turn bridge arrays into header and footer items. For a given scroll position
 * they lay each matching view out at its natural offset or pin it to the top or bottom edge, and
 * they raise its draw order by zIndex. Callers pass in two maps that they keep between calls: a
 * tag sits in reachedEndStickyMap while pinned and in reachedStartStickyMap after it leaves that
 * state, so the state callback fires only on transitions. Views are found by tag through the UI
 * manager, either directly or through a self-render host.
 */
package com.facebook.newarch.react.views.scroll.sticky;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.bridge.ReadableArray;
import com.facebook.newarch.react.bridge.ReadableMap;
import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;
import com.facebook.newarch.react.fabric.selfrender.ui.SelfRenderHostView;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.views.scroll.custom.ReactCustomScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 吸顶/悬浮 工具类
 */
public final class StickyUtils {

    /**
     * type 为 1 时解析为顶部 item，为 2 时解析为底部 item（倒序插入）
     */
    public static <T extends StickyItem> List<T> parseItems(ReadableArray array, int type) {
        // The list is raw and returned unchecked as List<T>, so the caller must pick T to match
        // type; a type other than 1 or 2 gives an empty list, and null entries are skipped.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < array.size(); i++) {
            ReadableMap readableMap = array.getMap(i);
            if (readableMap != null) {
                int tag = readableMap.getInt("tag");
                float startOffset = (float) readableMap.getDouble("startOffset");
                float endOffset = (float) readableMap.getDouble("endOffset");
                float stickyOffset = (float) readableMap.getDouble("stickyOffset");
                float height = (float) readableMap.getDouble("height");
                boolean canSendStickEvent = readableMap.getBoolean("canSendStickEvent");
                int zIndex = readableMap.getInt("zIndex");
                boolean enableSticky = readableMap.getBoolean("enableSticky");
                if (type == 1) {
                    boolean allowOverlapping = readableMap.getBoolean("allowOverlapping");
                    arrayList.add(new StickyHeaderItem(tag, startOffset, endOffset, stickyOffset, height, canSendStickEvent, zIndex, allowOverlapping, enableSticky));
                } else if (type == 2) {
                    // Footers are inserted at index 0, so input [A, B, C] comes out as [C, B, A],
                    // and the last-declared footer is handled first by updateFooterPositions.
                    arrayList.add(0, new StickyFooterItem(tag, startOffset, endOffset, stickyOffset, height, canSendStickEvent, zIndex, enableSticky));
                }
            }
        }
        return arrayList;
    }

    /**
     * Moves a tag between the two state maps by comparing scrollY with threshold, and notifies the
     * listener only when the tag actually moves; the listener must be a ReactCustomScrollView
     * because it is cast to one.
     */
    private static void updateStickyState(int tag, int scrollY, float threshold, Map<Integer, Boolean> reachedStartStickyMap, Map<Integer, Boolean> reachedEndStickyMap, View view, StickyListener stickyListener) {
        if (scrollY > threshold) {
            // Requiring a prior entry in reachedEndStickyMap means a tag first seen above the
            // threshold stays in neither map and raises no event.
            if (!reachedStartStickyMap.containsKey(Integer.valueOf(tag)) && reachedEndStickyMap.containsKey(Integer.valueOf(tag))) {
                reachedStartStickyMap.put(Integer.valueOf(tag), true);
                reachedEndStickyMap.remove(Integer.valueOf(tag));
                if (stickyListener != null) {
                    ((ReactCustomScrollView) stickyListener).onStickyStateChanged(view.getId(), false);
                }
            }
        } else if (!reachedEndStickyMap.containsKey(Integer.valueOf(tag))) {
            // This branch is also reached for a tag in neither map, so the first call at or below
            // the threshold reports true.
            reachedEndStickyMap.put(Integer.valueOf(tag), true);
            reachedStartStickyMap.remove(Integer.valueOf(tag));
            if (stickyListener != null) {
                ((ReactCustomScrollView) stickyListener).onStickyStateChanged(view.getId(), true);
            }
        }
    }

    /**
     * Moves view so its top is at position inside its parent, keeping left, right and the current
     * height, then lays out each descendant again.
     */
    private static void layoutStickyView(StickyItem stickyItem, View view, int position, boolean isRoot, View containerView) {
        // For a child, offset is its current top minus its parent's top, which has already been
        // updated, so top comes back to the child's own top: a parent moved to 300 with a child at
        // 10 gives offset -290 and top 10.
        int offset = isRoot ? 0 : view.getTop() - (!(view.getParent() instanceof View) ? 0 : ((View) view.getParent()).getTop());
        int top = position + offset;
        int height = view.getHeight() + top;
        view.layout(view.getLeft(), top, view.getRight(), height);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                layoutStickyView(stickyItem, viewGroup.getChildAt(i), top, false, containerView);
            }
        }
    }

    /**
     * Sets each resolved header and footer view's translationZ to its zIndex, and re-sorts the
     * draw order of view's direct children only when at least one value changed. It does nothing
     * if view is null or its context is not a ReactContext, and it takes the self-render choice
     * from reactContext.enableSR().
     */
    public static void updateStickyZOrder(List<StickyHeaderItem> headers, List<StickyFooterItem> footers, ViewGroup view) {
        if (view != null && (view.getContext() instanceof ReactContext)) {
            ReactContext reactContext = (ReactContext) view.getContext();
            boolean changed = false;
            if (headers != null) {
                for (StickyHeaderItem item : headers) {
                    if (item != null) {
                        View stickyView = resolveStickyView(reactContext, item.tag, reactContext.enableSR());
                        // Comparing first skips views already at their zIndex, so a pass with no
                        // differences leaves changed false and the child order untouched.
                        if (stickyView != null && stickyView.getTranslationZ() != ((float) item.zIndex)) {
                            // With no outline provider the raised view casts no elevation shadow.
                            stickyView.setOutlineProvider(null);
                            ViewCompat.setTranslationZ(stickyView, (float) item.zIndex);
                            changed = true;
                        }
                    }
                }
            }
            if (footers != null) {
                Iterator<StickyFooterItem> it = footers.iterator();
                while (it.hasNext()) {
                    StickyFooterItem next = it.next();
                    if (next != null) {
                        View stickyView = resolveStickyView(reactContext, next.tag, reactContext.enableSR());
                        if (stickyView != null && stickyView.getTranslationZ() != ((float) next.zIndex)) {
                            stickyView.setOutlineProvider(null);
                            ViewCompat.setTranslationZ(stickyView, (float) next.zIndex);
                            changed = true;
                        }
                    }
                }
            }
            if (changed) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < view.getChildCount(); i++) {
                    View childAt = view.getChildAt(i);
                    if (childAt != null) {
                        arrayList.add(childAt);
                    }
                }
                // Collections.sort is stable, so children with equal translationZ keep their
                // relative order.
                Collections.sort(arrayList, TranslationZComparator.INSTANCE);
                // Calling bringToFront in ascending order moves each child to the end in turn, so
                // Z values [5, 0, 2] end as [0, 2, 5] and the highest is drawn on top.
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    ((View) it2.next()).bringToFront();
                }
            }
        }
    }

    /**
     * Looks the tag up in the UI manager fetched with type 2. In self-render mode the tag maps to
     * a UI node, and only a SelfRenderHostView yields a view; any other node gives null, which
     * callers skip.
     */
    private static View resolveStickyView(ReactContext reactContext, int tag, boolean isSelfRender) {
        if (isSelfRender) {
            SRBaseUI ui = UIManagerHelper.getUIManager(reactContext, 2).resolveUI(tag);
            return ui instanceof SelfRenderHostView ? ((SelfRenderHostView) ui).getView() : null;
        }
        return UIManagerHelper.getUIManager(reactContext, 2).resolveView(tag);
    }

    /**
     * 计算底部 item 位置
     *
     * @param scrollViewContainer   当前容器的item
     * @param scrollY               容器的滚动位置
     * @param childContainer        内容容器
     * @param isSelfRender          是否自渲染
     * @param reachedStartStickyMap 未处于吸附状态的 item
     * @param reachedEndStickyMap   处于吸附状态的 item
     */
    public static void updateFooterPositions(List<StickyFooterItem> scrollViewContainer, int scrollY, View childContainer, boolean isSelfRender, Map<Integer, Boolean> reachedStartStickyMap, Map<Integer, Boolean> reachedEndStickyMap, StickyListener stickyListener) {
        // Walks the footers in list order and stacks each pinned one above those pinned before it.
        // It does nothing unless the container's context is a ReactContext.
        if (childContainer.getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) childContainer.getContext();
            float containerHeight = (float) childContainer.getHeight();
            // 已吸底 item 中最靠上的位置
            float minStickyTop = containerHeight;

            Iterator<StickyFooterItem> it = scrollViewContainer.iterator();
            while (it.hasNext()) {
                StickyFooterItem next = it.next();
                if (next != null && next.enableSticky) {
                    View resolveStickyView = resolveStickyView(reactContext, next.tag, isSelfRender);
                    if (resolveStickyView != null) {
                        // This is the pinned top relative to scrollY, just above the lower of the
                        // earlier pinned footers and the bottom minus stickyOffset. With container
                        // height 800, stickyOffset 0 and height 50, the first footer gets min(800,
                        // 800) - 50 = 750, and a second footer of height 40 gets min(750, 800) -
                        // 40 = 710.
                        float stickyTop = Math.min(minStickyTop, containerHeight - next.stickyOffset) - next.height;
                        float position = (float) scrollY;
                        // At scrollY equal to startThreshold the pinned slot lines up with the
                        // natural top: startOffset 1000 with stickyTop 750 gives 250.
                        float startThreshold = next.startOffset - stickyTop;
                        // The active range starts stickyOffset + height before startThreshold (200
                        // in the example) and ends at endThreshold = endOffset - stickyTop (2000 -
                        // 750 = 1250). Outside that range the view goes to endOffset below.
                        if (position >= startThreshold - next.stickyOffset - next.height) {
                            float endThreshold = next.endOffset - stickyTop;
                            if (position <= endThreshold) {
                                // Between the start of the range and startThreshold, for example
                                // at scrollY 220, the view sits at startOffset and, if it was
                                // pinned, is reported as unpinned.
                                if (position < startThreshold) {
                                    layoutStickyView(next, resolveStickyView, (int) next.startOffset, true, childContainer);
                                    if (reachedEndStickyMap.containsKey(next.tag)) {
                                        reachedStartStickyMap.put(next.tag, true);
                                        reachedEndStickyMap.remove(Integer.valueOf(next.tag));
                                        if (stickyListener != null) {
                                            ((ReactCustomScrollView) stickyListener).onStickyStateChanged(resolveStickyView.getId(), false);
                                        }
                                    }
                                    continue;
                                }
                                // Pinned: scrollY 400 places the top at 400 + 750 = 1150, and
                                // minStickyTop drops so that later footers stack above this one.
                                layoutStickyView(next, resolveStickyView, (int) (position + stickyTop), true, childContainer);
                                minStickyTop = Math.min(minStickyTop, stickyTop);
                                // scrollY is at most endThreshold here, so this call only marks
                                // the tag as pinned, reporting true if it was not pinned already.
                                updateStickyState(next.tag, scrollY, endThreshold, reachedStartStickyMap, reachedEndStickyMap, resolveStickyView, stickyListener);
                                continue;
                            }
                        }
                        // Skipping a top that has not changed avoids a redundant layout on every
                        // scroll update.
                        if (((float) resolveStickyView.getTop()) != next.endOffset) {
                            layoutStickyView(next, resolveStickyView, (int) next.endOffset, true, childContainer);
                        }
                        // Only a tag that was pinned moves back to reachedStartStickyMap and
                        // reports false.
                        if (reachedEndStickyMap.containsKey(next.tag)) {
                            reachedStartStickyMap.put(next.tag, true);
                            reachedEndStickyMap.remove(Integer.valueOf(next.tag));
                            if (stickyListener != null) {
                                ((ReactCustomScrollView) stickyListener).onStickyStateChanged(resolveStickyView.getId(), false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 顶部item的位置计算
     *
     * @param scrollViewContainer   当前容器的item
     * @param scrollY               容器的滚动位置
     * @param childContainer        内容容器
     * @param isSelfRender          是否自渲染
     * @param reachedStartStickyMap 未处于吸附状态的 item
     * @param reachedEndStickyMap   处于吸附状态的 item
     * @param stickyListener        事件监听
     */
    public static void updateHeaderPositions(List<StickyHeaderItem> scrollViewContainer, int scrollY, View childContainer, boolean isSelfRender, Map<Integer, Boolean> reachedStartStickyMap, Map<Integer, Boolean> reachedEndStickyMap, StickyListener stickyListener) {
        // Walks the headers in list order; stickyHeight tracks how far below the scroll top the
        // lowest pinned header ends, so each later header pins beneath it. It does nothing unless
        // the context is a ReactContext.
        if (childContainer.getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) childContainer.getContext();
            // 已吸顶 item 占用的高度
            float stickyHeight = 0.0f;
            for (StickyHeaderItem next : scrollViewContainer) {
                if (next != null && next.enableSticky) {
                    View resolveStickyView = resolveStickyView(reactContext, next.tag, isSelfRender);
                    if (resolveStickyView != null) {
                        // An overlapping header ignores the headers pinned so far, and later
                        // headers then stack only from this one.
                        if (next.allowOverlapping) {
                            stickyHeight = 0.0f;
                        }
                        // The distance from the scroll top at which this item pins: the larger of
                        // the space already used above and its own stickyOffset.
                        float max = Math.max(stickyHeight, next.stickyOffset);
                        float position = (float) scrollY;
                        // The item is active while startOffset - max < scrollY <= endOffset. With
                        // startOffset 300, endOffset 1000 and max 0, scrollY 200 is outside, so
                        // the view returns to startOffset and the state turns unpinned only if it
                        // was pinned.
                        if (!(position <= next.endOffset && position > next.startOffset - max)) {
                            if (((float) resolveStickyView.getTop()) != next.startOffset) {
                                layoutStickyView(next, resolveStickyView, (int) next.startOffset, true, childContainer);
                            }
                            if (reachedEndStickyMap.containsKey(next.tag)) {
                                reachedStartStickyMap.put(next.tag, true);
                                reachedEndStickyMap.remove(Integer.valueOf(next.tag));
                                if (stickyListener != null) {
                                    ((ReactCustomScrollView) stickyListener).onStickyStateChanged(resolveStickyView.getId(), false);
                                }
                            }
                        } else {
                            // Inside the range the view follows the scroll at max below the top,
                            // so scrollY 500 with max 0 puts it at 500.
                            float stickyTop = position + max;
                            float maxTop = next.endOffset - next.height;
                            float endThreshold = maxTop - max;
                            // Past endThreshold (maxTop - max) the view stops at maxTop so that
                            // its bottom meets endOffset; with height 60, maxTop is 940, so
                            // scrollY 960 holds the view at 940.
                            if (position > endThreshold) {
                                stickyTop = maxTop;
                            }
                            // Records this header's bottom edge on screen for the next header: 60
                            // at scrollY 500 and 40 at scrollY 960. The value never shrinks within
                            // a pass except through allowOverlapping.
                            stickyHeight = Math.max(stickyHeight, (stickyTop + next.height) - position);
                            layoutStickyView(next, resolveStickyView, (int) stickyTop, true, childContainer);
                            // Reports pinned while scrollY <= endThreshold and unpinned after
                            // that, so a header pushed up by endOffset counts as unpinned even
                            // though it is still laid out here.
                            updateStickyState(next.tag, scrollY, endThreshold, reachedStartStickyMap, reachedEndStickyMap, resolveStickyView, stickyListener);
                        }
                    }
                }
            }
        }
    }
}
