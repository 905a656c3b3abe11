/*
 * Renderer for "quadraticCurveTo" that appends a quadratic Bézier curve from the current point. It
 * reads values as control point then end point, each converted through DisplayUtil.getDeviceValue.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DisplayUtil;

/**
 * des: 二次贝塞尔曲线
 */
public class PathQuadTo implements IPathRender {
    protected final static String PATH_NAME = "quadraticCurveTo";

    @Override
    public boolean onPathRend(Path path, double[] values) {

        if (path == null) {
            return false;
        }
        // At least four values are required; a shorter or null array returns false and draws
        // nothing.
        if (values == null || values.length < 4) {
            return false;
        }
        path.quadTo(DisplayUtil.getDeviceValue(values, 0),
                DisplayUtil.getDeviceValue(values, 1),
                DisplayUtil.getDeviceValue(values, 2),
                DisplayUtil.getDeviceValue(values, 3));
        return true;
    }

    @Override
    public String getMethod() {
        return PATH_NAME;
    }
}
