/*
 * Moves the sheet's content on each frame of a height animation: every frame gives a new top edge,
 * and the content shifts without changing size. The sheet is then told its new visible height.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import android.animation.ValueAnimator;
import android.view.View;

final class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MRNBottomSheetView bottomSheet;

    final View content;

    HeightAnimatorUpdateListener(MRNBottomSheetView bottomSheet, View content) {
        this.bottomSheet = bottomSheet;
        this.content = content;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast throws.
        int top = (int) animation.getAnimatedValue();
        int height = content.getHeight();
        content.setTop(top);
        content.setBottom(top + height);
        // Visible height is measured from the sheet's bottom; e.g. sheet height 2000 and top 800
        // give 1200.
        int currentHeight = bottomSheet.getHeight() - top;
        bottomSheet.setCurrentHeightInternal(currentHeight);
    }
}
