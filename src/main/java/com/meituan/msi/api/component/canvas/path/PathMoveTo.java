/*
 * Renderer for "moveTo" that starts a new contour at the point given by the first two values. Both
 * coordinates are converted through DisplayUtil.getDeviceValue.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DisplayUtil;

/**
 * des: 开启新的子路径，在子路径起始添加一个点
 */
public class PathMoveTo implements IPathRender {

    protected final static String PATH_NAME = "moveTo";

    @Override
    public boolean onPathRend(Path path, double[] values) {

        if (path == null) {
            return false;
        }
        // Fewer than two values return false, so the current point stays unchanged.
        if (values == null || values.length < 2) {
            return false;
        }
        path.moveTo(DisplayUtil.getDeviceValue(values, 0),
                DisplayUtil.getDeviceValue(values, 1));
        return true;
    }

    @Override
    public String getMethod() {
        return PATH_NAME;
    }
}
