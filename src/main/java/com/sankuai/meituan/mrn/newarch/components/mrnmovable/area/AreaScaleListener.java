package com.sankuai.meituan.mrn.newarch.components.mrnmovable.area;

import com.sankuai.meituan.mrn.newarch.components.mrnmovable.TwoFingerScaleDetector;

final class AreaScaleListener extends TwoFingerScaleDetector.ScaleListenerAdapter {
    final MovableAreaView areaView;

    public AreaScaleListener(MovableAreaView areaView) {
        this.areaView = areaView;
    }

    @Override
    public boolean onScale(TwoFingerScaleDetector detector) {
        // The movable child is looked up on each scale. If none exists, returning false
        // leaves the detector's start span unchanged.
        areaView.movableChild = null;
        MovableAreaView.findMovableChild(areaView);
        if (areaView.movableChild == null) {
            return false;
        }
        areaView.movableChild.onScale(detector);
        return true;
    }
}
