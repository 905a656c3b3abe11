/*
 * Renderer for "arcTo" that appends a circular arc to the path. It takes centre x, centre y and
 * radius through DisplayUtil.getDeviceValue, then start and end angles in radians, then an
 * optional direction flag above 1 for anticlockwise. Both angles are wrapped into a signed sweep
 * in degrees before Path.arcTo connects the arc to the current point.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;
import android.graphics.RectF;

import com.meituan.msi.util.DisplayUtil;

/**
 * arcTo
 */
public class PathArcTo implements IPathRender {
    protected final static String PATH_NAME = "arcTo";

    @Override
    public boolean onPathRend(Path path, double[] values) {

        if (path == null) {
            return false;
        }
        // Fewer than five values return false and leave the path untouched. A missing sixth value
        // means clockwise.
        if (values == null || values.length < 5) {
            return false;
        }

        float x = DisplayUtil.getDeviceValue(values, 0);
        float y = DisplayUtil.getDeviceValue(values, 1);
        float radius = DisplayUtil.getDeviceValue(values, 2);

        float left = x - radius;
        float right = x + radius;
        float top = y - radius;
        float bottom = y + radius;
        float startAngle = (float) Math.toDegrees(values[3]);
        float endAngle = (float) Math.toDegrees(values[4]);
        // 圆周上一个像素对应的角度
        float precision = (float) (360 / (2 * Math.PI * radius));
        float sweepAngle = 0.0f;
        if (values.length > 5 && values[5] > 1) { //逆时针
            // An anticlockwise span of a full turn or more is capped at -360. Smaller spans are
            // wrapped, so start 0 and end 90 give 90 - 0 - 360 = -270.
            if (startAngle - endAngle >= 360) {
                sweepAngle = -360f;
            } else {
                float start = startAngle % 360;
                float end = endAngle % 360;
                if (start < 0) {
                    start += 360f;
                }
                if (end < 0) {
                    end += 360f;
                }
                if (end >= start) {
                    sweepAngle = end - start - 360;
                } else {
                    sweepAngle = end - start;
                }
            }
        } else { //顺时针
            // Clockwise, with start 350 and end 10: end is below start, so it becomes 370 and the
            // sweep is 20.
            if (endAngle - startAngle >= 360) {
                sweepAngle = 360f;
            } else {
                float start = startAngle % 360;
                float end = endAngle % 360;
                if (start < 0) {
                    start += 360f;
                }
                if (end < 0) {
                    end += 360f;
                }
                if (end < start) {
                    end += 360;
                }
                sweepAngle = end - start;
            }
        }

        // A sweep of exactly ±360 leaves a delta of 0. The delta is compared with the angle that
        // one unit of arc length covers on this radius.
        float deltaAngle = sweepAngle % 360;
        if (deltaAngle > precision || deltaAngle < -precision) {//两个点的夹角要考虑精度，避免被干掉
            path.arcTo(new RectF(left, top, right, bottom),
                    startAngle, sweepAngle, false);
        } else {//小于两个点的夹角，用arcTo画不出来，用addArc可以画出来
            path.arcTo(new RectF(left, top, right, bottom),
                    startAngle, sweepAngle, false);
            // In this branch the arc is also added with addArc, which opens its own contour
            // instead of linking to the previous point.
            path.addArc(new RectF(left, top, right, bottom),
                    startAngle, sweepAngle);
        }

        return true;
    }

    @Override
    public String getMethod() {
        return PATH_NAME;
    }
}
