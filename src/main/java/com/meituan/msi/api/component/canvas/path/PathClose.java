/*
 * Renderer for "closePath" that closes the path's current contour; it ignores values, so null or
 * empty data still works.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

/**
 * des: 路径闭合相关
 */
public class PathClose implements IPathRender {

    protected final static String PATH_NAME = "closePath";

    @Override
    public String getMethod() {
        return PATH_NAME;
    }

    @Override
    public boolean onPathRend(Path path, double[] values) {
        // Returns false only when there is no path.
        if (path != null) {
            path.close();
            return true;
        }
        return false;
    }
}
