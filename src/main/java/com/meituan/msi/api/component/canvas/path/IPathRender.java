package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

/**
 * 路径渲染工具
 */

public interface IPathRender {
    /**
     * 方法绘制路径
     *
     * @param path   目标路径
     * @param values 绘制参数
     * @return 是否绘制成功
     */
    boolean onPathRend(Path path, double[] values);

    /**
     * 获取当前渲染的方法名
     *
     * @return 方法名
     */
    String getMethod();
}
