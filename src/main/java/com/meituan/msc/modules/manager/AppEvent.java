/*
 * Named app-level event whose data can be left null by using the one-argument constructor.
 */
package com.meituan.msc.modules.manager;

/**
 * 应用级事件（如属性更新），可不带数据
 */
public class AppEvent<T> extends EventMessage<T> {
    public AppEvent(String name) {
        super(name, null);
    }

    public AppEvent(String name, T data) {
        super(name, data);
    }
}
