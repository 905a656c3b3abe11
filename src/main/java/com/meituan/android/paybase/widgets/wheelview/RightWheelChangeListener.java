/*
 * Registered as a scrolling listener on the right wheel. When scrolling finishes, it passes the
 * text of the wheel's current item, together with the dialog's right adapter, to the dialog's
 * highlightSelected. The start callback does nothing.
 */
package com.meituan.android.paybase.widgets.wheelview;

/**
 * When the right wheel stops, highlights its current item.
 */
final class RightWheelChangeListener implements WheelView.OnWheelScrollListener {
    private final WheelChooseDialog dialog;

    RightWheelChangeListener(WheelChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The index comes from the wheel, because WheelView stores the new current item before it
        // fires onScrollingFinished. String.valueOf turns a null item text into "null".
        dialog.highlightSelected(String.valueOf(dialog.rightAdapter.getItemText(wheel.getCurrentItem())), dialog.rightAdapter);
    }
}
