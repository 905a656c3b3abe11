/*
 * Renderer for "arc" that appends a circular arc to the path. It reads values as centre x, centre
 * y and radius, converted through DisplayUtil.getDeviceValue. These are followed by start and end
 * angles in radians and an optional direction flag. It turns the two angles into a start angle and
 * a signed sweep in degrees, then draws the arc inside the circle's bounding square.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;
import android.graphics.RectF;

import com.meituan.msi.util.DisplayUtil;

/**
 * arc
 */
public class PathArc implements IPathRender {
    protected final static String PATH_NAME = "arc";

    @Override
    public boolean onPathRend(Path path, double[] values) {
        if (path == null) {
            return false;
        }
        // Only the first five values are required; with no sixth value the arc is drawn clockwise.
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
        if (values.length >= 6 && values[5] > 1) { //逆时针
            // Angles are wrapped into [0, 360) because Java's float % keeps the sign, so -90 % 360
            // is -90 and becomes 270. With start 90 and end 0, the sweep is 0 - 90 = -90.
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
            // A span of at least a full turn is capped at one full circle. Otherwise, with start
            // 90 and end 0, end becomes 360 and the sweep is 270.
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
        // A full-circle sweep gives a delta of 0. For a radius of 100, precision is about 0.57
        // degrees, so any sweep within that of a multiple of 360 takes the else branch.
        float deltaAngle = sweepAngle % 360;
        if (deltaAngle > precision || deltaAngle < -precision) { //两个点的夹角要考虑精度，避免被干掉
            path.arcTo(new RectF(left, top, right, bottom),
                    startAngle, sweepAngle, false);
        } else { //小于两个点的夹角，用arcTo画不出来，用addArc可以画出来
            path.arcTo(new RectF(left, top, right, bottom),
                    startAngle, sweepAngle, false);
            // addArc starts a separate contour that is not joined to the current point.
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
