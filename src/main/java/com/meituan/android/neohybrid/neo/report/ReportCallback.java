package com.meituan.android.neohybrid.neo.report;

import java.util.Map;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface ReportCallback {
    /**
     * 执行上报回调
     *
     * @param category 上报分类
     * @param eid      上报的id
     * @param map      上报的数据
     */
    void onReport(String category, String eid, Map<String, Object> map);
}
