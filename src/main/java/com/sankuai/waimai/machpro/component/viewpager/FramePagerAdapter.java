/*
 * Supplies a fixed number of ViewPager pages, each an empty full-size FrameLayout cached by
 * position, and fills a page on demand. instantiateItem creates and caches the frame and records
 * the container. attachComponent later renders the page through the callback and adds the view of
 * the component that rendering left pending. destroyItem and clearAll drop frames from the cache,
 * so a page shown again gets a new, empty frame and is rendered anew.
 */
package com.sankuai.waimai.machpro.component.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.component.MPComponent;

public final class FramePagerAdapter extends PagerAdapter {

    private final int count;
    /**
     * Keyed by page position; a frame is present only between instantiateItem and destroyItem or
     * clearAll.
     */
    private final SparseArray<FrameLayout> views;
    private ViewGroup parent;
    private PageCallback callback;

    public FramePagerAdapter(int count) {
        this.count = count;
        this.views = new SparseArray<>();
    }

    /**
     * Renders only into an empty frame, so a page already filled is left as it is, and a null
     * frame is skipped. The callback must be a MPViewPagerComponent.PageRenderer, or the cast
     * fails.
     */
    public final void attachComponent(ViewGroup viewGroup, int position) {
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            MachArray array = new MachArray();
            array.add(position);
            // Rendering the page creates a PendingViewComponent, picked up right below
            ((MPViewPagerComponent.PageRenderer) callback).renderPage(array);
            // Only the component constructed last during renderPage is taken. If rendering built
            // none, nothing is added.
            MPComponent mpComponent = PendingViewComponent.takePending();
            if (mpComponent != null) {
                viewGroup.addView(mpComponent.getView());
            }
        }
    }

    public final void clearAll() {
        if (parent != null) {
            parent.removeAllViews();
        }
        int size = views.size();
        for (int i = 0; i < size; i++) {
            FrameLayout v = views.valueAt(i);
            v.removeAllViews();
        }
        views.clear();
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        FrameLayout v = views.get(position);
        // A position with no cached frame was already removed, so nothing happens.
        if (v != null) {
            container.removeView(v);
            views.remove(position);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Kept so that clearAll can empty the container later.
        parent = container;
        FrameLayout v = views.get(position);
        if (null == v) {
            v = new FrameLayout(parent.getContext());
            // -1 is MATCH_PARENT in both directions, so the frame fills the page.
            v.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            views.put(position, v);
            container.addView(v);
        }
        return v;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the frame itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    public final SparseArray<FrameLayout> getViews() {
        return views;
    }

    public final void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    public interface PageCallback {

    }
}
