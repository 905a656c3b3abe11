/*
 * Pairs an event name with optional data; both are final fields set in the constructor and read
 * through getters.
 */
package com.meituan.msc.modules.manager;

/**
 * 运行时内部事件：名字与数据
 */
public class EventMessage<T> {
    private final String name;
    private final T data;

    public EventMessage(String name, T data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }
}
