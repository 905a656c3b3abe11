/*
 * Value describing when a task should fire, with an optional parameter map. The no-argument
 * constructor selects IMMEDIATE and leaves params null.
 */
package com.sankuai.meituan.interfaces;

import java.util.Map;

/**
 * 触发器类 - 定义任务的触发条件
 *
 */
public final class Trigger {

    /** 触发类型 */
    public enum TriggerType {
        /** 应用启动触发 */
        APP_START,
        /** 路由打开触发 */
        ROUTE_OPEN,
        /** 页面空闲触发 */
        PAGE_IDLE,
        /** 自定义触发 */
        CUSTOM,
        /** 立即执行 */
        IMMEDIATE
    }

    private Map<String, Object> params;

    private final TriggerType type;

    // 默认立即执行
    public Trigger() {
        this.type = TriggerType.IMMEDIATE;
    }

    /**
     * Neither argument is checked, and the map is kept by reference.
     */
    public Trigger(TriggerType type, Map<String, Object> params) {
        this.type = type;
        this.params = params;
    }

    public TriggerType getType() {
        return type;
    }
}
