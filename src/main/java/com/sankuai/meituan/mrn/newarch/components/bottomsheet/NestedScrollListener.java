/*
 * Forwards vertical scroll movement of a nested content view to the sheet while the sheet's child
 * sits below the top. The movement is dropped while the user is dragging, when nested scrolling is
 * off, or when the child is missing or its top is at or above 0.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import android.view.View;

final class NestedScrollListener implements View.OnScrollChangeListener {
    final View content;

    final MRNBottomSheetView bottomSheet;

    NestedScrollListener(MRNBottomSheetView bottomSheet, View content) {
        this.bottomSheet = bottomSheet;
        this.content = content;
    }

    @Override
    public final void onScrollChange(
            View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = bottomSheet.getChild();
        // For example, scrollY 120 after 100 gives dy 20, and scrolling back gives a negative dy.
        int dy = scrollY - oldScrollY;
        if (bottomSheet.dragging
                || !bottomSheet.nestedScrollEnabled
                || child == null || child.getTop() <= 0) return;
        MRNBottomSheetView.access$6700(bottomSheet, content, dy);
    }
}
