/*
 * Declares what a scroll view implementation offers to the code that drives it. This covers access
 * to the content view, programmatic scrolling, border and fading-edge styling, momentum, paging
 * and snapping, scroll thresholds, scrollbar options, nested scrolling and the state wrapper.
 * Nothing is implemented here. The parameters marked @Nullable may receive null.
 */
package com.facebook.newarch.react.views.scroll;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReadableMap;
import com.facebook.newarch.react.uimanager.PointerEvents;
import com.facebook.newarch.react.uimanager.StateWrapper;

import java.util.List;

public interface ScrollViewDelegate {

    /**
     * Gives the view that holds the scrolled content, as distinct from the scroll view itself.
     */
    View getContentView();

    void scrollTo(int x, int y);

    void flushScroll();

    void setContentOffset(@Nullable ReadableMap readableMap);

    void setScrollPadding(int paddingLeft, int paddingTop);

    /**
     * The argument order differs from setBorderWidth and setBorderColor: the radius comes first
     * and the position second.
     */
    void setBorderRadius(float radius, int position);

    /**
     * Like setBorderColor, this takes the position first and the value second.
     */
    void setBorderWidth(int position, float borderWidth);

    void setBorderStyle(@Nullable String borderStyle);

    void setBorderColor(int position, @Nullable Integer color);

    void setSendMomentumEvents(boolean sendMomentumEvents);

    void setScrollPerfTag(@Nullable String tag);

    void setScrollEnabled(boolean scrollEnabled);

    void setScrollbarFadingEnabled(boolean scrollbarFadingEnabled);

    void setRemoveClippedSubviews(boolean removeClippedSubviews);

    void setPointerEvents(PointerEvents pointerEvents);

    void setPagingEnabled(boolean pagingEnabled);

    void setOverScrollMode(int overScrollMode);

    void setOverflow(@Nullable String overflow);

    void setScrollEventThrottle(int scrollEventThrottle);

    void setFadingEdgeLength(int fadingEdgeLength);

    void setFadingEdgeLengthStart(int lengthStart);

    void setFadingEdgeLengthEnd(int lengthEnd);

    void setScrollHitSlopRect(@Nullable Rect hitSlopRect);

    void setEndFillColor(int endFillColor);

    void setDisableIntervalMomentum(boolean disableIntervalMomentum);

    void setDecelerationRate(float decelerationRate);

    void setSnapToEnd(boolean snapToEnd);

    void setSnapInterval(int snapInterval);

    /**
     * The list of snap offsets may be null.
     */
    void setSnapOffsets(@Nullable List<Integer> snapOffsets);

    void setSnapToStart(boolean snapToStart);

    void setSnapToAlignment(int snapToAlignment);

    void setStateWrapper(StateWrapper stateWrapper);

    /**
     * The parameter type is the nested MaintainVisibleContentPosition from JarvisInternals, and
     * null is allowed.
     */
    void setMaintainVisibleContentPosition(@Nullable JarvisInternals.MaintainVisibleContentPosition maintainVisibleContentPosition);

    void setLowerThreshold(int lowerThreshold);

    void setNestedScrollingEnabled(boolean nestedScrollingEnabled);

    void setUpperThreshold(int upperThreshold);

    void setVerticalScrollbarPosition(int verticalScrollbarPosition);

    void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled);
}
