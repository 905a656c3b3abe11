package com.sankuai.waimai.machpro.component.viewpager;

import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

/**
 * A pager of a fixed number of pages. A page is rendered when it is first shown: the renderer
 * builds its components, and the pending view component it leaves fills the page.
 */
public class MPViewPagerComponent extends MPComponent<ScrollControlViewPager> {

    /** Renders the page whose index is the array's one element. */
    public interface PageRenderer extends FramePagerAdapter.PageCallback {
        void renderPage(MachArray pages);
    }

    private final FramePagerAdapter adapter;

    public MPViewPagerComponent(MPContext context, int pageCount, PageRenderer renderer) {
        super(context);
        this.adapter = new FramePagerAdapter(pageCount);
        this.adapter.setCallback(renderer);
    }

    @Override
    protected ScrollControlViewPager createView() {
        ScrollControlViewPager pager = new ScrollControlViewPager(mMachContext.getContext());
        pager.setAdapter(adapter);
        return pager;
    }
}
