/*
 * Snaps pages for the swiper. When the pager's alignment type is 0, it scrolls the target item so
 * its leading edge sits at the list's padded start along the current orientation. For any other
 * type it uses PagerSnapHelper's own distance. Each orientation helper is created on first use and
 * then reused.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * start 对齐时按滚动方向计算 item 的吸附距离，其余对齐方式交给父类处理。
 */
public final class AlignmentSnapHelper extends PagerSnapHelper {
    private final SwiperViewPager pager;
    /**
     * Built from the first layout manager passed in and reused for every later call.
     */
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public AlignmentSnapHelper(SwiperViewPager pager) {
        this.pager = pager;
    }

    @Nullable
    @Override
    public final int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (pager.getAlignmentType() == 0) {
            if (pager.getOrientation() == 0) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                // Positive when the item starts past the padding: a decorated start of 120 with 16
                // px padding gives a 104 px scroll, and the cross axis stays 0.
                out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
            } else {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                out[1] = verticalHelper.getDecoratedStart(targetView) - verticalHelper.getStartAfterPadding();
            }
        } else {
            out[0] = 0;
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        return out;
    }
}
