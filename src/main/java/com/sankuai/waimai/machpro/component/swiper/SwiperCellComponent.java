/*
 * Supplies the view for each swiper cell and, before each measure pass, fixes up the size of its
 * only child from the pager. The constructor parks each new instance in one static slot.
 * takePending hands that instance over once and clears the slot, so the adapter can pick up the
 * cell that was built during its createCell dispatch. setPager must be called before measuring for
 * the fix-up to run; with no pager, the view measures as a plain group.
 */
package com.sankuai.waimai.machpro.component.swiper;

import android.content.Context;
import android.view.View;

import com.facebook.yoga.c_2;
import com.facebook.yoga.d_2;
import com.sankuai.waimai.machpro.component.swiper_v2.SwiperViewPager;
import com.sankuai.waimai.machpro.component.view.MPViewComponent;
import com.sankuai.waimai.machpro.component.view.MachProViewGroup;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

public final class SwiperCellComponent extends MPViewComponent {
    private SwiperViewPager pager;
    /**
     * One slot shared by all instances; a second construction before takePending replaces the
     * first.
     */
    private static SwiperCellComponent pendingInstance;

    public static SwiperCellComponent takePending() {
        SwiperCellComponent instance = pendingInstance;
        pendingInstance = null;
        return instance;
    }

    public SwiperCellComponent(MPContext machContext) {
        super(machContext);
        pendingInstance = this;
    }

    @Override
    protected final MachProViewGroup createViewGroup() {
        return new SwiperCellView(mMachContext.getContext(), mYogaNode);
    }

    @Override
    protected final View createView() {
        // Returning createViewGroup makes the component's view a SwiperCellView, so the onMeasure
        // below runs for every cell.
        return createViewGroup();
    }

    public final void setPager(SwiperViewPager pager) {
        this.pager = pager;
    }

    private final class SwiperCellView extends MachProViewGroup {
        public SwiperCellView(Context context, c_2 node) {
            super(context, node);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            try {
                View view = null;
                if (SwiperCellComponent.this.pager != null) {
                    view = SwiperCellComponent.this.pager;
                }
                // 唯一子节点的百分比宽高按 pager 的测量尺寸换算为具体值
                if (view != null && yogaNode.h() == 1) {
                    d_2 widthValue = yogaNode.g(0).w();
                    // When b.b() is 2, a is scaled by the pager's measured size over 100: a = 50
                    // on a 1080 px wide pager passes 540 to q0.
                    if (widthValue.b.b() == 2) {
                        yogaNode.g(0).q0(view.getMeasuredWidth() * widthValue.a / 100.0F);
                    }
                    d_2 heightValue = yogaNode.g(0).k();
                    if (heightValue.b.b() == 2) {
                        yogaNode.g(0).U(view.getMeasuredHeight() * heightValue.a / 100.0F);
                    }
                }
            } catch (Exception e) {
                MachProLogUtils.logSdkError("Swiper Measure Child Exception | " + e.getMessage());
            }
            // Runs after the fix-up so this pass measures with the new values, and it still runs
            // when the fix-up threw, which is only logged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
