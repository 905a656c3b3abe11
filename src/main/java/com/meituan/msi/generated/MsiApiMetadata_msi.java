/*
 * Maps API names to the class, method, parameter types and timeout that serve them, grouped by a
 * scope key. Each method row stores indices rather than class names: its class index points into
 * CLASSES, and its parameter index picks a PARAM_COMBOS entry whose indices in turn point into
 * CLASSES. getAllMetadata resolves these indices into a new nested map on every call, so callers
 * get separate maps each time.
 */
package com.meituan.msi.generated;

import com.meituan.msi.metadata.ApiMethodInfo;
import com.meituan.msi.metadata.IMsiApiMetadata;

import java.util.HashMap;
import java.util.Map;

public class MsiApiMetadata_msi implements IMsiApiMetadata {

    // Class directory
    private static final String[] CLASSES = {
        "com.meituan.msi.api.msiprivate.MsiFeConfigApi",                       // 0
        "com.meituan.msi.api.msiprivate.FeConfigChangeParam",                       // 1
        "com.meituan.msi.bean.MsiContext",                       // 2
        "com.meituan.msi.api.report.ReportMSIMetricsApi",                       // 3
        "com.meituan.msi.api.report.ReportMSIMetricsParam",                       // 4
        "com.meituan.msi.api.font.FontApi",                       // 5
        "com.meituan.msi.api.font.FontFaceParams",                       // 6
        "com.meituan.msi.api.convert.PathConvertApi",                       // 7
        "com.meituan.msi.api.convert.PathConvertParam",                       // 8
        "com.meituan.msi.api.Alita.AlitaApi",                       // 9
        "com.meituan.msi.api.Alita.AlitaParam"                       // 10
    };

    // Parameter type combinations (each entry is an array of CLASSES indices)
    private static final short[][] PARAM_COMBOS = {
        {1, 2}, // 0
        {4, 2}, // 1
        {6, 2}, // 2
        {8, 2}, // 3
        {10, 2} // 4
    };

    /**
     * Rows are read by position in getAllMetadata, so a row needs exactly five entries in this
     * order, with Integer index and timeout values, or the casts there fail.
     */
    private static final Object[][] METHODS_SCOPEPRIVATE = {
        // [name, clsIdx, msMethod, paramIdx, timeout]
        {"registerMsiFeConfigChange", 0, "registerMsiFeConfigChange", 0, 40},
        {"getMsiFeConfigSync", 0, "getMsiFeConfigSync", 0, 40},
        {"reportMSIMetrics", 3, "reportMSIMetrics", 1, 40}
    };
    /**
     * Same row layout as the private table; this table is published under the "default" key.
     */
    private static final Object[][] METHODS_SCOPEDEFAULT = {
        // [name, clsIdx, msMethod, paramIdx, timeout]
        {"loadFontFace", 5, "loadFontFace", 2, 40},
        {"pathConvert", 7, "pathConvert", 3, 40},
        {"alita", 9, "alita", 4, 40}
    };
    @Override
    public Map<String, Map<String, ApiMethodInfo>> getAllMetadata() {
        Map<String, Map<String, ApiMethodInfo>> result = new HashMap<>();
        // private scope methods
        Map<String, ApiMethodInfo> methodsPrivate = new HashMap<>();
        // A repeated API name within one table overwrites the earlier entry in the map.
        for (Object[] row : METHODS_SCOPEPRIVATE) {
            String name = (String) row[0];
            // The boxed Integer is unboxed by the cast; an index outside CLASSES throws
            // ArrayIndexOutOfBoundsException.
            String type = CLASSES[(int) row[1]];
            String msMethod = (String) row[2];
            // For example, the reportMSIMetrics row has parameter index 1, giving {4, 2}, which
            // resolves below to ReportMSIMetricsParam followed by MsiContext.
            short[] params = PARAM_COMBOS[(int) row[3]];
            int timeout = (int) row[4];
            
            // Parameter order follows the combo entry, so the context type ends up last for every
            // current method.
            String[] parameterTypes = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                parameterTypes[i] = CLASSES[params[i]];
            }
            
            methodsPrivate.put(name, new ApiMethodInfo(type, msMethod, parameterTypes, timeout));
        }
        // The scope key is fixed here; lookups must use "private" or "default" exactly.
        result.put("private", methodsPrivate);
        // default scope methods
        Map<String, ApiMethodInfo> methodsDefault = new HashMap<>();
        for (Object[] row : METHODS_SCOPEDEFAULT) {
            String name = (String) row[0];
            String type = CLASSES[(int) row[1]];
            String msMethod = (String) row[2];
            short[] params = PARAM_COMBOS[(int) row[3]];
            int timeout = (int) row[4];
            
            String[] parameterTypes = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                parameterTypes[i] = CLASSES[params[i]];
            }
            
            methodsDefault.put(name, new ApiMethodInfo(type, msMethod, parameterTypes, timeout));
        }
        // Each scope map is built fresh, so changing the result does not affect later calls.
        result.put("default", methodsDefault);
        return result;
    }
}
