/*
 * Sends an app-wide broadcast with a fixed action string and then reports Boolean.TRUE. A receiver
 * must register for exactly "com.meituan.mtwebkit.downloadCompleteReceiver" to see it.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.Intent;

import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.task.BaseTask;

public class DownloadCompleteBroadCast extends BaseTask {
  @Override
  protected final Object doWork() throws Throwable {
    Intent intent = new Intent("com.meituan.mtwebkit.downloadCompleteReceiver");
    MTWebViewUtils.getContext().sendBroadcast(intent);
    return Boolean.TRUE;
  }
}
