/*
 * Examines and walks a view hierarchy for nested scrolling. It checks whether a RecyclerView can
 * really scroll past items that take no layout space, searches down for a nested-scrolling child
 * or up for an ancestor of type s, and maps bounds into an ancestor's coordinates. It also
 * resolves the FragmentManager that owns a view. canScrollVertically uses findItemViewAt and
 * isViewVisible to inspect neighbouring items, and getDescendantRect builds its transform through
 * accumulateOffset. The only shared state is a per-thread Matrix and RectF.
 */
package com.sankuai.meituan.mrn.newarch.utils;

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

import com.facebook.newarch.react.s;
import com.facebook.newarch.react.uimanager.Y;
import com.facebook.newarch.react.views.scroll.j;
import com.meituan.android.mrnx.flog.FLog;

public final class ViewScrollUtils {

    /**
     * Scratch objects for getDescendantRect: each thread creates its own on first use and reuses
     * it afterwards, so threads never share one.
     */
    private static final ThreadLocal<Matrix> matrixLocal = new ThreadLocal<>();
    private static final ThreadLocal<RectF> rectLocal = new ThreadLocal<>();

    /**
     * A null view gives false. With redirect false, or for a view that is not a RecyclerView, this
     * is the view's own answer. With redirect true the answer becomes false only when the first or
     * last visible item sits flush against the padded edge and every bound item beyond it takes no
     * layout space.
     */
    public static boolean canScrollVertically(View view, int direction, boolean redirect) {
        if (view != null) {
            if (redirect) {
                // RecyclerView 向上滑动的异常case规避 目前断言是当前首个可视Item的前一个Item不占用布局位置 不可向上滑动但之前的Item是占用布局位置 认定可向上滑动
                if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    RecyclerView.LayoutManager recyclerViewLayotManager = recyclerView.getLayoutManager();
                    // -1 remains for a layout manager that is neither linear nor staggered, so the
                    // checks below fall through to the default answer.
                    int firstVisiblePosition = -1;
                    int lastVisiblePosition = -1;
                    // A negative direction asks about scrolling toward the top; zero and positive
                    // values take the downward branch.
                    if (direction < 0) {
                        if (recyclerViewLayotManager instanceof LinearLayoutManager) {
                            firstVisiblePosition = ((LinearLayoutManager) recyclerViewLayotManager).findFirstVisibleItemPosition();
                        } else if (recyclerViewLayotManager instanceof StaggeredGridLayoutManager) {
                            int[] firstIndexs = new int[((StaggeredGridLayoutManager) recyclerViewLayotManager).getSpanCount()];
                            ((StaggeredGridLayoutManager) recyclerViewLayotManager).findFirstVisibleItemPositions(firstIndexs);
                            // For a staggered grid only the first span's entry is checked, and for
                            // the downward check only the last span's.
                            firstVisiblePosition = firstIndexs[0];
                        }

                        // Position 0 has nothing above it, so it is left to the default answer.
                        if (firstVisiblePosition > 0) {
                            View firstVisibleItem = findItemViewAt(recyclerView, firstVisiblePosition);
                            if (firstVisibleItem != null) {
                                int delta = firstVisibleItem.getTop();
                                if (delta >= 0) {
                                    int recyclerViewPaddingTop = recyclerView.getPaddingTop();
                                    ViewGroup.LayoutParams firstVisibleItemLayoutParams = firstVisibleItem.getLayoutParams();
                                    if (firstVisibleItemLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                                        // Zero remains only when the item touches the padded top:
                                        // top 24, topMargin 8 and paddingTop 16 give 24 - 8 - 16 =
                                        // 0.
                                        delta -= ((ViewGroup.MarginLayoutParams) firstVisibleItemLayoutParams).topMargin;
                                        delta -= recyclerViewPaddingTop;
                                        if (delta == 0) {
                                            int topItemIndex = firstVisiblePosition - 1;
                                            // Walks back toward position 0. An unbound holder or
                                            // any item that takes space defers to the view's
                                            // answer, and false is returned only if every earlier
                                            // item takes no space.
                                            while (topItemIndex >= 0) {
                                                View topItem = findItemViewAt(recyclerView, topItemIndex);
                                                if (topItem == null) {
                                                    FLog.d("canScrollVertically", String.format("命中首个可见Item的前1个Item不占据布局空间但之前的Item获取为空case! firstVisiblePosition: %s, preIndex: %s", firstVisiblePosition, topItemIndex));
                                                    return view.canScrollVertically(direction);
                                                }
                                                if (isViewVisible(topItem)) {
                                                    FLog.d("canScrollVertically", String.format("命中首个可见Item的前1个Item不占据布局空间但之前的Item占据布局空间case! firstVisiblePosition: %s, preIndex: %s", firstVisiblePosition, topItemIndex));
                                                    return view.canScrollVertically(direction);
                                                }
                                                topItemIndex--;
                                            }
                                            FLog.d("canScrollVertically", String.format("命中首个可见Item的前面所有Item不占据布局空间case! firstVisiblePosition: %s", firstVisiblePosition));
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (recyclerViewLayotManager instanceof LinearLayoutManager) {
                            lastVisiblePosition = ((LinearLayoutManager) recyclerViewLayotManager).findLastVisibleItemPosition();
                        } else if (recyclerViewLayotManager instanceof StaggeredGridLayoutManager) {
                            int[] lastIndexs = new int[((StaggeredGridLayoutManager) recyclerViewLayotManager).getSpanCount()];
                            ((StaggeredGridLayoutManager) recyclerViewLayotManager).findLastVisibleItemPositions(lastIndexs);
                            lastVisiblePosition = lastIndexs[((StaggeredGridLayoutManager) recyclerViewLayotManager).getSpanCount() - 1];
                        }
                        // The final adapter position has nothing below it, so it is excluded; this
                        // branch needs an adapter to be set.
                        if (lastVisiblePosition >= 0 && lastVisiblePosition < (recyclerView.getAdapter().getItemCount() - 1)) {
                            View lastVisibleItem = findItemViewAt(recyclerView, lastVisiblePosition);
                            if (lastVisibleItem != null) {
                                int delta = lastVisibleItem.getBottom();
                                // A bottom beyond the RecyclerView's height means the item is cut
                                // off, so the default answer stands.
                                if (recyclerView.getHeight() - delta >= 0) {
                                    int recyclerViewPaddingBottom = recyclerView.getPaddingBottom();
                                    ViewGroup.LayoutParams lastVisibleItemLayoutParams = lastVisibleItem.getLayoutParams();
                                    if (lastVisibleItemLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                                        delta += ((ViewGroup.MarginLayoutParams) lastVisibleItemLayoutParams).bottomMargin;
                                        delta += recyclerViewPaddingBottom;

                                        // Zero means item, margin and padding fill the height
                                        // exactly: height 800, bottom 776, bottomMargin 8 and
                                        // paddingBottom 16 give 800 - 800 = 0.
                                        if (recyclerView.getHeight() - delta == 0) {
                                            int nextItemIndex = lastVisiblePosition + 1;
                                            while (nextItemIndex <= recyclerView.getAdapter().getItemCount() - 1) { // 从上往下
                                                View nextItem = findItemViewAt(recyclerView, nextItemIndex);
                                                if (nextItem == null) {
                                                    FLog.d("canScrollVertically", String.format("命中最后可见Item的下1个Item不占据布局空间但之后的Item获取为空! lastVisiblePosition: %s, preIndex: %s", lastVisiblePosition, nextItemIndex));
                                                    return view.canScrollVertically(direction);
                                                }
                                                if (isViewVisible(nextItem)) {
                                                    FLog.d("canScrollVertically", String.format("命中最后可见Item的下1个Item不占据布局空间但之后的Item占据布局空间case! lastVisiblePosition: %s, preIndex: %s", lastVisiblePosition, nextItemIndex));
                                                    return view.canScrollVertically(direction);
                                                }
                                                nextItemIndex++;
                                            }
                                            FLog.d("canScrollVertically", String.format("命中最后可见Item的之后所有Item不占据布局空间case! lastVisiblePosition: %s", lastVisiblePosition));
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Default for redirect false, for views that are not a RecyclerView, and for every
            // case the checks above leave open.
            return view.canScrollVertically(direction);
        }
        return false;
    }

    /**
     * Depth-first, parent before children, returning the first match in child order or null; view
     * must be non-null. A react_test_id tag starting with "nestedscroll.target" selects the view
     * whatever its type. Otherwise a RecyclerView or j with nested scrolling enabled is selected,
     * unless its tag starts with "nestedscroll.black", in which case the search goes on into its
     * children.
     */
    public static View findNestedScrollingChild(View view) {
        Object testIdObj = view.getTag(com.meituan.android.mrn.component.R.id.react_test_id);
        // A missing or non-String tag becomes "", which matches neither prefix; lowercasing makes
        // both prefix tests case-insensitive.
        String testId = (testIdObj instanceof String) ? ((String) testIdObj).toLowerCase() : "";
        // white list
        if (testId.startsWith("nestedscroll.target")) {
            FLog.i("findNestedScrollingChild", "testId match white list return:" + testId);
            return view;
        } else if (ViewCompat.isNestedScrollingEnabled(view) && ((view instanceof RecyclerView) || (view instanceof j))) {
            if (testId.startsWith("nestedscroll.black")) {
                FLog.i("findNestedScrollingChild", "testId match black list continue:" + testId);
            } else {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                final View scrollingChild = findNestedScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }

        return null;
    }

    /**
     * Starts at child itself, which must be non-null, so a child that is already an s is returned.
     * Otherwise it climbs until a parent is an s, or returns null once a parent is not a View, as
     * at the root or for a detached view.
     */
    public static s findScrollingParent(View child) {
        View scrollingView = child;
        while (!(scrollingView instanceof s)) {
            ViewParent binView = scrollingView.getParent();
            if (!(binView instanceof View)) {
                return null;
            }
            scrollingView = (View) binView;
        }
        return (s) scrollingView;
    }

    /**
     * Writes into out the bounds of view in the coordinates of the ViewGroup passed as descendant,
     * including the scroll offsets of the views in between and the transform of view and of each
     * of them. If that group is not an ancestor, offsets up to the root are used.
     */
    public static void getDescendantRect(ViewGroup descendant, View view, Rect out) {
        out.set(0, 0, view.getWidth(), view.getHeight());
        Matrix m = matrixLocal.get();
        // Reset so a previous call's transform does not carry into this one.
        if (m == null) {
            m = new Matrix();
            matrixLocal.set(m);
        } else {
            m.reset();
        }
        accumulateOffset(descendant, view, m);
        RectF rect = rectLocal.get();
        if (rect == null) {
            rectLocal.set(new RectF());
            rect = rectLocal.get();
        }
        rect.set(out);
        m.mapRect(rect);
        // Each edge gets 0.5 added and is then truncated, so 10.5 becomes 11 and 10.4 becomes 10.
        out.set(
            (int) (rect.left + 0.5f),
            (int) (rect.top + 0.5f),
            (int) (rect.right + 0.5f),
            (int) (rect.bottom + 0.5f)
        );
    }

    /**
     * Starts from the activity's support FragmentManager, taken from Y.getCurrentActivity when the
     * context is a Y, or from the context when it is a FragmentActivity. It returns null for a
     * null view or when neither gives a FragmentActivity.
     */
    public static FragmentManager getFragmentManager(View view) {
        FragmentManager fragmentManager = null;
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        if (context instanceof Y) {
            Activity activity = ((Y) context).getCurrentActivity();
            if (activity instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            }
        } else if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return fragmentManager;
        }

        View viewParent = view;
        // Stops at the first ancestor whose id holds a fragment, or at the root.
        while ((viewParent.getParent() instanceof View)) {
            viewParent = (View) viewParent.getParent();
            // Only the activity-level manager is searched and the loop stops at the first hit, so
            // the result is at most that fragment's child manager; with no hit the activity's
            // manager is returned.
            Fragment fragment = fragmentManager.findFragmentById(viewParent.getId());
            if (fragment != null) {
                fragmentManager = fragment.getChildFragmentManager();
                break;
            }
        }

        return fragmentManager;
    }


    /**
     * Recurses first, so the offset of the outermost level is applied last when a point is mapped.
     * For example, a view at left 10 inside a group scrolled by 30, whose own left within parent
     * is 5, maps x 0 to 0 + 10 - 30 + 5 = -15.
     */
    private static void accumulateOffset(ViewParent parent, View child, Matrix m) {
        final ViewParent p = child.getParent();
        if (p instanceof View && p != parent) {
            final View vp = (View) p;
            accumulateOffset(parent, vp, m);
            m.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }

        m.preTranslate(child.getLeft(), child.getTop());

        // A non-identity matrix adds the view's own translation, scale or rotation.
        if (!child.getMatrix().isIdentity()) {
            m.preConcat(child.getMatrix());
        }
    }


    /**
     * Returns null for a null RecyclerView, a negative position, or a position whose holder is not
     * currently laid out; callers then defer to the default answer.
     */
    private static View findItemViewAt(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                return viewHolder.itemView;
            }
        }
        return null;
    }

    // 判断 View 是否占据布局空间：非 GONE 且高度加上下外边距大于 0
    private static boolean isViewVisible(View view) {
        int visibility = view.getVisibility();

        if (visibility == View.GONE) {
            return false;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            // An INVISIBLE view still counts if it has extent: height 0 with topMargin 4 counts,
            // while height 10 with margins of -5 and -5 sums to 0 and does not.
            return (marginLayoutParams.topMargin + marginLayoutParams.bottomMargin + view.getHeight()) > 0;
        } else {
            return view.getHeight() > 0;
        }
    }

}
