/*
 * Builds one android.graphics.Path from a list of canvas drawing instructions. Each instruction's
 * method name selects a renderer registered in the constructor. Its JSON data is flattened into a
 * double array and handed to that renderer. The renderers are applied in list order to the same
 * Path, so later instructions continue from the point where earlier ones ended.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.meituan.msi.api.component.canvas.bean.RendParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绘制路径的解析工具
 */
public class CanvasPath {

    /**
     * Shared instance; the renderer map is only written during construction.
     */
    public static CanvasPath sInstance = new CanvasPath();

    /**
     * Keyed by each renderer's getMethod(), so two renderers returning the same name would leave
     * only the one added last.
     */
    private Map<String, IPathRender> pathReaders = new HashMap<>();

    public CanvasPath() {
        add(new PathMoveTo());
        add(new PathClose());
        add(new PathLineTo());
        add(new PathQuadTo());
        add(new PathCubicTo());
        add(new PathArc());
        add(new PathArcTo());
        add(new PathRect());
    }

    /**
     * 按方法名依次将绘制指令应用到同一个路径上
     *
     * @param rendParams 绘制指令列表
     * @return 绘制结果路径
     */
    public final Path doRendWithJson(List<RendParam> rendParams) {
        Path path = new Path();
        // A null or empty list yields an empty Path rather than null.
        if (rendParams == null || rendParams.size() == 0) {
            return path;
        }

        for (RendParam param : rendParams) {
            if (param == null) {
                continue;
            }
            // Instructions whose method name has no registered renderer are skipped silently.
            IPathRender reader = pathReaders.get(param.method);
            if (reader != null) {
                double[] dataArray = null;
                int dataCount = 0;
                JsonArray valuesJson = param.data.getAsJsonArray();
                if (valuesJson != null) {
                    // The array is sized to the JSON array, but elements that are neither numbers
                    // nor booleans are skipped. Their slots stay 0 at the end, so [1, "a", 2]
                    // becomes [1, 2, 0].
                    dataArray = new double[valuesJson.size()];
                    for (JsonElement valueJson : param.data) {
                        if (valueJson instanceof JsonPrimitive) {
                            JsonPrimitive valuePrimitive = (JsonPrimitive) valueJson;
                            if (valuePrimitive.isNumber()) {
                                dataArray[dataCount++] = valueJson.getAsDouble();
                            } else if (valuePrimitive.isBoolean()) {
                                // boolean 在数组中的值：true 记为 2，false 记为 0
                                if (valuePrimitive.getAsBoolean()) {
                                    // Storing 2 lets a true flag pass the values[5] > 1
                                    // anticlockwise test in the arc renderers, while false (0)
                                    // fails it.
                                    dataArray[dataCount++] = 2;
                                } else {
                                    dataArray[dataCount++] = 0;
                                }
                            }
                        }
                    }

                }
                // The renderer's boolean result is ignored; a renderer that rejects its values
                // simply leaves the path as it was.
                reader.onPathRend(path, dataArray);

            }
        }
        return path;
    }

    /**
     * 按方法名注册路径渲染器
     *
     * @param pathRender 路径渲染器
     */
    private void add(IPathRender pathRender) {
        pathReaders.put(pathRender.getMethod(), pathRender);
    }

}
