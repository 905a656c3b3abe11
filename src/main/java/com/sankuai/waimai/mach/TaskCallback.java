package com.sankuai.waimai.mach;

/** 任务回调接口 */
public interface TaskCallback {

  /** 任务启动回调 */
  void onStart();

  /** 任务进度回调 */
  void onProgress();

  /** 任务结束回调 */
  void onFinish();
}
