/*
 * Listener that receives each AsyncTask2 as it begins execution.
 */
package com.meituan.msc.common.aov_task;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

/**
 * 任务开始执行的通知
 */
public interface TaskListener {
    void onTaskExecute(AsyncTask2<?> task);
}
