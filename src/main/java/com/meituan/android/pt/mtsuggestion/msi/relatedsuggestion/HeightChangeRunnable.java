/*
 * Measures a RecommendView at its current width with unbounded height, lays it out at that
 * measured size, and reports the resulting height as a height-change event through the view's
 * dispatcher. RecommendView posts one of these after each requestLayout, so the work runs from the
 * view's message queue after the layout request. When no dispatcher is set, only a log line is
 * written.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.view.View;

import com.dianping.dataservice.mapi.utils.LogUtils;
import com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.event.RecommendHeightChangeEvent;
import com.meituan.msi.dispather.IMsiDispatcher;

final class HeightChangeRunnable implements Runnable {
    private final RecommendView view;

    private HeightChangeRunnable(RecommendView view) {
        this.view = view;
    }

    public static Runnable create(RecommendView view) {
        return new HeightChangeRunnable(view);
    }

    @Override
    public final void run() {
        final RecommendView recommendView = this.view;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(recommendView.getWidth(),
                View.MeasureSpec.EXACTLY);
        // UNSPECIFIED lets the content choose its full height, and the size value given here has
        // no effect in that mode.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(RecommendView.DEFAULT_VALUE,
                View.MeasureSpec.UNSPECIFIED);

        recommendView.measure(widthSpec, heightSpec);
        // Layout keeps the top-left corner where it is and applies the new measured size, so the
        // height read below matches the view's bounds.
        recommendView.layout(
                recommendView.getLeft(),
                recommendView.getTop(),
                recommendView.getLeft() + recommendView.getMeasuredWidth(),
                recommendView.getTop() + recommendView.getMeasuredHeight());

        int height = recommendView.getMeasuredHeight();

        final IMsiDispatcher dispatcher = recommendView.eventDispatcher;
        if (dispatcher != null) {
            RecommendHeightChangeEvent mtRecommendHeightChangeEvent = new RecommendHeightChangeEvent();
            // The height is passed in pixels, and the event converts it to density-independent
            // units.
            mtRecommendHeightChangeEvent.setHeight(height);
            dispatcher
                    .dispatchEvent(
                            mtRecommendHeightChangeEvent.getEventName(),
                            mtRecommendHeightChangeEvent.getEventData()
                    );
        } else {
            LogUtils.log(
                    "RecommendView sendHeightChangeEvent eventDispatcher is null");
        }
    }
}
