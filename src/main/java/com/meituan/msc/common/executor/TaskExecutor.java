package com.meituan.msc.common.executor;

public class TaskExecutor {
}
