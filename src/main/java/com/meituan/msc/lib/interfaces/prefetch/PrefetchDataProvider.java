/*
 * Base for the value sources used while building prefetch requests. canHandle gates a key, and
 * getValueWithConfig defaults to getValue, ignoring the URL config.
 */
package com.meituan.msc.lib.interfaces.prefetch;

/**
 * 数据预拉取时按键取值的来源（定位、页面参数等）
 */
public abstract class PrefetchDataProvider {
    /** 键对应的值，不能处理时为 null */
    public abstract Object getValue(String key);

    /** 是否能处理该键 */
    public abstract boolean canHandle(String key);

    /** 按请求地址的配置取值，默认与 getValue 相同 */
    public Object getValueWithConfig(String key, PrefetchURLConfig urlConfig) {
        return getValue(key);
    }
}
