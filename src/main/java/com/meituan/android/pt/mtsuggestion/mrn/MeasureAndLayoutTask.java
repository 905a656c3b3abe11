/*
 * Runnable that measures and lays out a suggestion view again at its current width with an
 * unconstrained height. It then dispatches a HeightChangeEvent so JavaScript can size the view to
 * its content.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

final class MeasureAndLayoutTask implements Runnable {

    private final RelatedSuggestionView view;

    @Override
    public final void run() {
        // The width stays at its current value while the height is UNSPECIFIED, so the measured
        // height is what the children need.
        this.view.measure(
                View.MeasureSpec.makeMeasureSpec(this.view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        this.view.layout(
                this.view.getLeft(),
                this.view.getTop(),
                this.view.getLeft() + this.view.getMeasuredWidth(),
                this.view.getTop() + this.view.getMeasuredHeight()
        );
        // The view's context must be a ReactContext, or the cast throws.
        int height = this.view.getMeasuredHeight();
        ((ReactContext) this.view.getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new HeightChangeEvent(this.view.getId(), height));
    }

    private MeasureAndLayoutTask(RelatedSuggestionView view) {
        this.view = view;
    }

    public static Runnable create(RelatedSuggestionView view) {
        return new MeasureAndLayoutTask(view);
    }
}
