/* Stand-in for the new-architecture React Native fork's generated interface of MRNBottomSheetView (not served). */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

public interface t<T extends View> {
    void setDragMode(T view, int value);

    void setDragToHalfExpandedEnable(T view, boolean value);

    void setDragHalfExpandedToCloseEnable(T view, boolean value);

    void setMaskClosable(T view, boolean value);

    void setCloseHeightRatio(T view, float value);

    void setExpandedCloseHeightRatio(T view, float value);

    void setAnimationDuration(T view, int value);

    void setNestedScrollViewFlingEnable(T view, boolean value);

    void setHalfExpandedEnable(T view, boolean value);

    void setHalfExpandedHeight(T view, float value);

    void setHeightAutoFitMode(T view, int value);

    void setMinHeightForAutoFit(T view, float value);

    void setMaskClosableOptEnable(T view, boolean value);

    void setHalfExpandedFFPEnable(T view, boolean value);

    void setNestedRecyclerViewFlingEnable(T view, boolean value);

    void setEnableStandardClose(T view, boolean value);

    void setRecyclerViewCanScrollOptEnable(T view, boolean value);

    void setNestedWebViewScrollEnable(T view, boolean value);

    void setCustomExpandedEnable(T view, boolean value);

    void setCustomExpandedHeight(T view, float value);

    void show(T view, boolean animated, boolean ignoreStatusBar);

    void close(T view, boolean animated);
}
