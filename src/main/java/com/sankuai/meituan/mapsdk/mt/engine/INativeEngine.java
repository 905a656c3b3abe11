package com.sankuai.meituan.mapsdk.mt.engine;

import com.sankuai.meituan.mapsdk.maps.model.PointD;

/**
 * The map engine's gesture input. Coordinates are screen pixels; state is 0 at a gesture's start,
 * 1 for each update and 2 at its end.
 */
public interface INativeEngine {

    void emitFingerCount(int count);

    void emitSingleTap(float x, float y, int state);

    void emitDoubleTap(float x, float y, int state);

    void emitLongPress(float x, float y, int state);

    void emitPan(double distanceX, double distanceY, double velocityX, double velocityY, int state);

    void emitDrag(int x, int y, int finger);

    void emitPinch(double scale, double velocity, PointD[] touches, int state);

    void emitSingleFingerZoom(PointD anchor, PointD point, int state);

    void emitRotate(PointD[] touches, double radians, double velocity, int state);

    void emitPitch(double distance, double pitch, int state);

    void emitTwoFingerTap(int pointerNum, PointD[] touches, int fingerCount);
}
