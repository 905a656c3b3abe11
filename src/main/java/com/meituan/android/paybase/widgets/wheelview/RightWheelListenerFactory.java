package com.meituan.android.paybase.widgets.wheelview;

/**
 * Keeps the right adapter's current index on the right wheel's current item.
 */
final class RightWheelListenerFactory {

    private RightWheelListenerFactory() {
    }

    static WheelView.OnWheelChangedListener create(final WheelChooseDialog dialog) {
        return (wheel, oldValue, newValue) -> dialog.rightAdapter.setCurrentIndex(newValue);
    }
}
