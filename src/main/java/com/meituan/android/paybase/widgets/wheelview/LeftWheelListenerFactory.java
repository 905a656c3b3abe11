package com.meituan.android.paybase.widgets.wheelview;

/**
 * Keeps the left adapter's current index on the left wheel's current item.
 */
final class LeftWheelListenerFactory {

    private LeftWheelListenerFactory() {
    }

    static WheelView.OnWheelChangedListener create(final WheelChooseDialog dialog) {
        return (wheel, oldValue, newValue) -> dialog.leftAdapter.setCurrentIndex(newValue);
    }
}
