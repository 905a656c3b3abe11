package com.sankuai.waimai.mach;

/** 可以点击响应的view */
public interface Clickable {
  /** 点击事件方法 */
  boolean onClick();

  /**
   * 是否允许响应点击事件
   *
   * @return 是否允许响应点击
   */
  boolean isEnabled();
}
