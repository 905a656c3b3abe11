package com.sankuai.waimai.mach;

/** 加载监听 */
public interface LoadListener {

  /** 加载成功 */
  void onLoaded();

  /** 加载失败 */
  void failed();

  /** 加载进度更新 */
  void onProgress();

  /** 加载开始 */
  void onStart();

  /** 加载取消 */
  void onCancel();
}
