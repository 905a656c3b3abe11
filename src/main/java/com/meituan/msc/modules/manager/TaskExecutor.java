package com.meituan.msc.modules.manager;

public class TaskExecutor {
    public void execute(Runnable runnable) {
    }

    public void n(int code, Object result) {
    }
}
