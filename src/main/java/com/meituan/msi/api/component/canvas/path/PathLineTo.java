/*
 * Renderer for "lineTo" that draws a straight segment from the current point to the point given by
 * the first two values. Both coordinates are converted through DisplayUtil.getDeviceValue.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DisplayUtil;

/**
 * des: 从当前点连线到指定点
 */
public class PathLineTo implements IPathRender {

    protected final static String PATH_NAME = "lineTo";

    @Override
    public boolean onPathRend(Path path, double[] values) {

        if (path == null) {
            return false;
        }
        // Needs at least x and y; shorter or null arrays return false.
        if (values == null || values.length < 2) {
            return false;
        }
        path.lineTo(DisplayUtil.getDeviceValue(values, 0),
                DisplayUtil.getDeviceValue(values, 1));
        return true;
    }

    @Override
    public String getMethod() {
        return PATH_NAME;
    }
}
