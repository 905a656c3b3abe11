/*
 * Renderer for "bezierCurveTo" that appends a cubic Bézier curve from the path's current point. It
 * reads values as first control point, second control point, then end point, each converted
 * through DisplayUtil.getDeviceValue.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DisplayUtil;

/**
 * des:三次贝塞尔曲线
 */
public class PathCubicTo implements IPathRender {
    protected final static String PATH_NAME = "bezierCurveTo";

    @Override
    public boolean onPathRend(Path path, double[] values) {
        if (path == null) {
            return false;
        }
        // Fewer than six values return false without drawing; values past the sixth are ignored.
        if (values == null || values.length < 6) {
            return false;
        }
        path.cubicTo(DisplayUtil.getDeviceValue(values, 0),
                DisplayUtil.getDeviceValue(values, 1),
                DisplayUtil.getDeviceValue(values, 2),
                DisplayUtil.getDeviceValue(values, 3),
                DisplayUtil.getDeviceValue(values, 4),
                DisplayUtil.getDeviceValue(values, 5));
        return true;
    }

    @Override
    public String getMethod() {
        return PATH_NAME;
    }
}
