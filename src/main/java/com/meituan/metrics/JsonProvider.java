package com.meituan.metrics;

import org.json.JSONObject;

/**
 * json 提供者
 */
public interface JsonProvider {
    /**
     * 获取json对象
     *
     * @return 通用json对象
     */
    JSONObject getJson();
}
