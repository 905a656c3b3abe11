/*
 * Marks a task as asynchronous: isAsyncTask is final and always true, it never reports itself as
 * an anchor, and it declares no predecessor task names (beforeTaskNames returns null).
 */
package com.meituan.android.aurora;

import java.util.List;

/**
 * 异步任务的抽象，执行前不需要判断依赖任务表
 */
public abstract class AuroraAsyncTask extends AuroraTask {

  public AuroraAsyncTask(String taskName, int priority) {
    super(taskName, priority);
  }

  public AuroraAsyncTask(String taskName) {
    super(taskName);
  }

  @Override
  public final boolean isAsyncTask() {
    return true;
  }

  // 异步任务永远不会是第一个
  @Override
  public boolean isAnchors() {
    return false;
  }

  @Override
  public List<String> beforeTaskNames() {
    return null;
  }

}
