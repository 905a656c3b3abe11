/*
 * Checks two MachPro rendering paths under Robolectric. A view group with two Yoga-sized children
 * is measured and laid out at 300 by 200, and each child's view is expected at the size its Yoga
 * node gives, with the children stacked top to bottom. A three-page pager is attached to an
 * activity and switched to page 1 twice. Its renderer is expected to run once, the rendered
 * component is expected inside a frame that sits directly in the pager view, and the pending slot
 * is expected to be empty afterwards.
 */
package com.sankuai.waimai.machpro.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.component.view.MPViewComponent;
import com.sankuai.waimai.machpro.component.viewpager.MPViewPagerComponent;
import com.sankuai.waimai.machpro.component.viewpager.PendingViewComponent;
import com.sankuai.waimai.machpro.component.viewpager.ScrollControlViewPager;
import com.sankuai.waimai.machpro.instance.MPContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * MachPro components render into Android views: a view group lays its children out with their
 * Yoga nodes, and a pager renders a page when it is first shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MachProRenderTest {

    /**
     * JUnit 4 builds a new instance of the class for each test method, so each test gets its own
     * context from the Robolectric application.
     */
    private final MPContext context = new MPContext(RuntimeEnvironment.getApplication(), null);

    /**
     * The width and height are fixed on the Yoga node, so the laid-out size is known in advance:
     * box(100, 40) is expected to become a 100 by 40 view.
     */
    private MPViewComponent box(float width, float height) {
        MPViewComponent box = new MPViewComponent(context);
        box.getYogaNode().setWidth(width);
        box.getYogaNode().setHeight(height);
        return box;
    }

    /**
     * Runs the same two passes a parent would, both with EXACTLY specs. Without the layout call,
     * the child views would keep zero positions and sizes.
     */
    private static void measureAndLayout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void viewGroupPlacesChildrenWhereYogaLaysThemOut() {
        MPViewComponent root = new MPViewComponent(context);
        MPViewComponent first = box(100, 40);
        MPViewComponent second = box(50, 20);
        // Indices 0 and 1 set the order. The expected tops, 0 and then 40, show first above
        // second.
        root.addChild(first, 0);
        root.addChild(second, 1);

        measureAndLayout(root.getView(), 300, 200);

        View a = first.getView();
        View b = second.getView();
        assertEquals(300, root.getView().getMeasuredWidth());
        assertEquals(0, a.getTop());
        assertEquals(100, a.getWidth());
        assertEquals(40, a.getHeight());
        // The second child starts where the first ends: top 0 plus height 40.
        assertEquals(40, b.getTop());
        assertEquals(50, b.getWidth());
        assertEquals(20, b.getHeight());
        // Adding a child is expected to record the root as its parent component.
        assertSame(root, second.getParentComponent());
    }

    @Test
    public void pagerRendersAPageWhenItIsFirstShown() {
        final List<Object> rendered = new ArrayList<>();
        final List<PendingViewComponent> pages = new ArrayList<>();
        // The pager has three pages. The renderer's argument is expected to carry the page index
        // as its first element. Each call here records that index and makes a fresh
        // PendingViewComponent.
        MPViewPagerComponent pager = new MPViewPagerComponent(context, 3, new MPViewPagerComponent.PageRenderer() {
            @Override
            public void renderPage(MachArray index) {
                rendered.add(index.get(0));
                pages.add(new PendingViewComponent(context));
            }
        });
        ScrollControlViewPager view = pager.getView();
        // The pager is attached to a started activity, and the main looper is drained, so the view
        // is laid out before the page changes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        // Page 1 is selected twice to check that a page already shown is not rendered again:
        // rendered must hold only one entry.
        view.setCurrentItem(1);
        view.setCurrentItem(1);

        assertEquals(1, rendered.size());
        assertEquals(1, rendered.get(0));
        // The rendered component's view is expected in a one-child frame, and that frame is
        // expected to sit directly in the pager view.
        ViewGroup frame = (ViewGroup) pages.get(0).getView().getParent();
        assertSame(view, frame.getParent());
        assertEquals(1, frame.getChildCount());
        // A null here means the pending component made in renderPage is expected to have been
        // taken when the page was placed.
        assertEquals(null, PendingViewComponent.takePending());
    }
}
