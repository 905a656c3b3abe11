/*
 * Renderer for "rect" that adds an axis-aligned rectangle to the path as its own closed clockwise
 * contour. It reads values as x, y, width and height, each converted through
 * DisplayUtil.getDeviceValue.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DisplayUtil;

/**
 * des: 矩形
 */
public class PathRect implements IPathRender {
    protected final static String PATH_NAME = "rect";

    @Override
    public boolean onPathRend(Path path, double[] values) {
        if (path == null) {
            return false;
        }
        if (values == null || values.length < 4) {
            return false;
        }
        float x = DisplayUtil.getDeviceValue(values, 0);
        float y = DisplayUtil.getDeviceValue(values, 1);
        float w = DisplayUtil.getDeviceValue(values, 2);
        float h = DisplayUtil.getDeviceValue(values, 3);
        // Right and bottom are the origin plus size, so x 10, y 20, w 30, h 40 give the corners
        // (10, 20) and (40, 60).
        path.addRect(x, y, x + w, y + h, Path.Direction.CW);
        return true;
    }

    @Override
    public String getMethod() {
        return PATH_NAME;
    }

}
