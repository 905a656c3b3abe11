/*
 * Static helpers for views inside a React Native hierarchy. They find the scrollable descendant
 * used for nested scrolling and decide whether a RecyclerView can still scroll when its edge items
 * take no space. They also walk up to the ReactRootView or to the Fragment whose manager should
 * host child fragments, and map a descendant's bounds into an ancestor's coordinates. The rect
 * mapping builds a Matrix by recursing up the parent chain, reusing a per-thread Matrix and RectF.
 * Apart from those scratch objects the class holds no state.
 */
package com.meituan.android.mrn.component.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollView;
import com.meituan.android.mrn.component.R;

public final class ViewGroupUtils {

    /**
     * Both prefixes are compared against the lowercased react_test_id tag, so only these lowercase
     * forms can match.
     */
    public final static String NESTED_SCROLL_TARGET_PREFIX = "nestedscroll.target";
    public final static String NESTED_SCROLL_BLACK_PREFIX = "nestedscroll.black";
    /**
     * Scratch objects for offsetDescendantRect, one per thread, so repeated calls do not allocate.
     */
    private final static ThreadLocal<Matrix> sMatrix = new ThreadLocal<Matrix>();
    private final static ThreadLocal<RectF> sRectF = new ThreadLocal<RectF>();

    /**
     * If checkItem is false, or the view is not a RecyclerView, this defers to
     * View.canScrollVertically. For a RecyclerView it can answer false where the view itself says
     * true. That happens when the visible edge item sits flush against the padding and every item
     * beyond it in that direction is bound but takes no space. A negative direction checks the
     * top; any other value checks the bottom.
     */
    public static boolean canScrollVertically(View nestedScrollingChild, int direction, boolean checkItem) {
        if (nestedScrollingChild == null) {
            return false;
        }
        if (!checkItem) {
            return nestedScrollingChild.canScrollVertically(direction);
        }
        boolean isRecyclerView = nestedScrollingChild instanceof RecyclerView;
        if (isRecyclerView) {
            RecyclerView recyclerView = (RecyclerView) nestedScrollingChild;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstVisiblePosition = -1;
            int lastVisiblePosition = -1;
            View itemView;
            if (direction < 0) {
                //是否滚到顶部
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] firstPosArray = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPosArray);
                    // For staggered grids only the first span's first visible position is used.
                    firstVisiblePosition = firstPosArray[0];
                }
                // A first visible position of 0, or -1 when unknown, falls through to the plain
                // check at the end.
                if (firstVisiblePosition > 0) {
                    itemView = getItemFromRecyclerView(recyclerView, firstVisiblePosition);
                    if (itemView != null) {
                        int itemTop = itemView.getTop();
                        if (itemTop < 0) {
                            return nestedScrollingChild.canScrollVertically(direction);
                        } else {
                            int paddingTop = recyclerView.getPaddingTop();
                            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                            // Flush means top minus topMargin minus paddingTop equals 0; for
                            // example, paddingTop 8, topMargin 4 and top 12 is flush.
                            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams) || (itemTop - ((ViewGroup.MarginLayoutParams) layoutParams).topMargin - paddingTop != 0)) {
                                return nestedScrollingChild.canScrollVertically(direction);
                            } else {
                                // Any earlier item with no bound view holder, or one that occupies
                                // space, ends the scan with the plain check; only when all of them
                                // are empty is false returned. For example, first visible 3 with
                                // items 0 to 2 gone gives false.
                                for (int preIndex = firstVisiblePosition - 1; preIndex >= 0; preIndex--) {
                                    View preItemView = getItemFromRecyclerView(recyclerView, preIndex);
                                    if (preItemView == null) {
                                        FLog.c("canScrollVertically", String.format("命中首个可见Item的前1个Item不占据布局空间但之前的Item获取为空case! firstVisiblePosition: %s, preIndex: %s", firstVisiblePosition, preIndex));
                                        return nestedScrollingChild.canScrollVertically(direction);
                                    } else if (isViewPlacedValidSpace(preItemView)) {
                                        FLog.c("canScrollVertically", String.format("命中首个可见Item的前1个Item不占据布局空间但之前的Item占据布局空间case! firstVisiblePosition: %s, preIndex: %s", firstVisiblePosition, preIndex));
                                        return nestedScrollingChild.canScrollVertically(direction);
                                    }
                                }
                                FLog.c("canScrollVertically", String.format("命中首个可见Item的前面所有Item不占据布局空间case! firstVisiblePosition: %s", firstVisiblePosition));
                                return false;
                            }
                        }
                    }
                }
            } else {
                //是否滚到底部
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] lastPosArray = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPosArray);
                    // Staggered grids use the last span's entry.
                    lastVisiblePosition = lastPosArray[staggeredGridLayoutManager.getSpanCount() - 1];
                }
                // With no visible item, or with the last item visible, no scan is needed; this
                // path reads the adapter, so one must be set.
                if (lastVisiblePosition < 0 || lastVisiblePosition >= recyclerView.getAdapter().getItemCount() - 1) {
                    return nestedScrollingChild.canScrollVertically(direction);
                } else {
                    itemView = getItemFromRecyclerView(recyclerView, lastVisiblePosition);
                    if (itemView == null) {
                        return nestedScrollingChild.canScrollVertically(direction);
                    } else {
                        int itemBottom = itemView.getBottom();
                        int availableHeight = recyclerView.getHeight();
                        // A negative gap means the item extends below the view, so scrolling
                        // further is still possible.
                        if (availableHeight - itemBottom < 0) {
                            return nestedScrollingChild.canScrollVertically(direction);
                        } else {
                            int paddingBottom = recyclerView.getPaddingBottom();
                            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                            // Flush at the bottom means height minus bottom minus bottomMargin
                            // minus paddingBottom equals 0.
                            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams) || (availableHeight - itemBottom - ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin - paddingBottom != 0)) {
                                return nestedScrollingChild.canScrollVertically(direction);
                            } else {
                                // Mirrors the top scan over every item after the last visible one.
                                for (int preIndex = lastVisiblePosition + 1; preIndex <= recyclerView.getAdapter().getItemCount() - 1; preIndex++) {
                                    View preItemView = getItemFromRecyclerView(recyclerView, preIndex);
                                    if (preItemView == null) {
                                        FLog.c("canScrollVertically", String.format("命中最后可见Item的下1个Item不占据布局空间但之后的Item获取为空! lastVisiblePosition: %s, preIndex: %s", lastVisiblePosition, preIndex));
                                        return nestedScrollingChild.canScrollVertically(direction);
                                    } else if (isViewPlacedValidSpace(preItemView)) {
                                        FLog.c("canScrollVertically", String.format("命中最后可见Item的下1个Item不占据布局空间但之后的Item占据布局空间case! lastVisiblePosition: %s, preIndex: %s", lastVisiblePosition, preIndex));
                                        return nestedScrollingChild.canScrollVertically(direction);
                                    }
                                }
                                FLog.c("canScrollVertically", String.format("命中最后可见Item的之后所有Item不占据布局空间case! lastVisiblePosition: %s", lastVisiblePosition));
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return nestedScrollingChild.canScrollVertically(direction);
    }

    /**
     * 查找符合测试COde条件的View，作为NestedScrollingChild
     * 普通findViewWith, Tag要求完全一致
     */
    public static View findNestedScrollingChild(View view) {
        // Depth-first pre-order search that returns the first match. A tag starting with the
        // target prefix matches whatever the view type; otherwise a nested-scrolling RecyclerView
        // or ReactScrollView matches unless its tag has the black prefix. A blacklisted scroller's
        // children are still searched.
        String tag = "";
        Object viewTag = view.getTag(R.id.react_test_id);
        if (viewTag instanceof String) {
            tag = ((String) viewTag).toLowerCase();
        }

        if (tag.startsWith(NESTED_SCROLL_TARGET_PREFIX)) {
            FLog.n("findNestedScrollingChild", "testId match white list return:" + tag);
            return view;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            if (view instanceof RecyclerView || view instanceof ReactScrollView) {
                if (!tag.startsWith(NESTED_SCROLL_BLACK_PREFIX)) {
                    return view;
                } else {
                    FLog.n("findNestedScrollingChild", "testId match black list continue:" + tag);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = findNestedScrollingChild(parent.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 查找子view的父容器Fragment
     *
     * @param fragmentManager 从Activity的context获取的FragmentManager
     * @param childView       子view
     * @return 找到的Fragment，找不到时为null
     */
    private static Fragment findParentFragment(FragmentManager fragmentManager, View childView) {
        if (childView == null || fragmentManager == null) return null;
        Fragment parentFragment;
        // Starts from the parent, not childView itself, and checks each ancestor's id until one
        // matches or the chain leaves the View tree.
        do {
            if (!(childView.getParent() instanceof View)) {
                return null;
            }
            childView = (View) childView.getParent();
            parentFragment = fragmentManager.findFragmentById(childView.getId());
        } while (parentFragment == null);
        return parentFragment;
    }

    /**
     * 向上递归查找ReactRootView
     */
    public static ReactRootView findRootView(View view) {
        // The starting view itself counts and must be non-null; null is returned when the parents
        // run out before a ReactRootView.
        while (!(view instanceof ReactRootView)) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                return null;
            }
        }
        return (ReactRootView) view;
    }

    public static void getDescendantRect(ViewGroup parent, View child, Rect out) {
        // Starts from the child's own bounds at the origin, so the result is its full extent in
        // the parent's coordinates.
        out.set(0, 0, child.getWidth(), child.getHeight());
        offsetDescendantRect(parent, child, out);
    }

    /**
     * FragmentManager接管View
     */
    public static FragmentManager getFragmentManager(View view) {
        if (view == null) {
            return null;
        }
        FragmentManager fragmentManager = null;
        Context context = view.getContext();
        // A React context resolves to its current Activity; only a FragmentActivity yields a
        // manager, otherwise null is returned.
        if (context instanceof ThemedReactContext) {
            Activity activity = ((ThemedReactContext) context).getCurrentActivity();
            if (activity instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            }
        } else if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return null;
        }
        // A view nested inside a Fragment gets that Fragment's child manager instead of the
        // Activity's.
        Fragment parentFragment = findParentFragment(fragmentManager, view);
        if (parentFragment != null) {
            return parentFragment.getChildFragmentManager();
        } else {
            return fragmentManager;
        }
    }

    private static View getItemFromRecyclerView(final RecyclerView recyclerView, final int visiblePosition) {
        if (recyclerView != null && visiblePosition >= 0) {
            // Only positions with a bound view holder give a view; off-screen or not yet laid-out
            // positions give null.
            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(visiblePosition);
            if (viewHolder != null) {
                return viewHolder.itemView;
            }
        }
        return null;
    }

    private static boolean isViewPlacedValidSpace(View view) {
        // A non-gone view counts when its height plus vertical margins is positive; height 0 with
        // topMargin 4 counts, and so does an INVISIBLE view that has height.
        if (view != null && view.getVisibility() != View.GONE) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                return marginLayoutParams.topMargin + marginLayoutParams.bottomMargin + view.getHeight() > 0;
            } else {
                return view.getHeight() > 0;
            }
        }
        return false;
    }

    /**
     * Recurses up to the ancestor just below target first. Because each step pre-multiplies, a
     * point goes through the view's own matrix, then its left/top offset, then each parent's
     * scroll and position in turn. If target is not an ancestor, the walk runs to the root.
     */
    private static void offsetDescendantMatrix(ViewParent target, View view, final Matrix m) {
        final ViewParent parent = view.getParent();
        if (parent instanceof View && parent != target) {
            final View vp = (View) parent;
            offsetDescendantMatrix(target, vp, m);
            m.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        m.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            m.preConcat(view.getMatrix());
        }
    }

    public static void offsetDescendantRect(ViewGroup group, View child, Rect rect) {
        // The reused matrix must be reset, or the previous call's transform would be compounded.
        Matrix m = sMatrix.get();
        if (m == null) {
            m = new Matrix();
            sMatrix.set(m);
        } else {
            m.reset();
        }

        offsetDescendantMatrix(group, child, m);

        RectF rectF = sRectF.get();
        if (rectF == null) {
            rectF = new RectF();
            sRectF.set(rectF);
        }
        // The RectF is overwritten entirely, so it needs no reset.
        rectF.set(rect);
        m.mapRect(rectF);
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer; for
        // example, 10.6 becomes 11.
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }
}
