package com.sankuai.waimai.mach;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.component.base.BaseComponent;

/** 标签处理器接口，用于处理模板中的自定义标签 */
public interface ITagProcessor {

  /**
   * 标签名称方法，自定义一个标签
   *
   * @return 标签名称
   */
  @NonNull
  String getTagName();

  /**
   * 标签创建方法，创建一个空组件
   *
   * @return 标签创建出来的组件
   */
  @NonNull
  BaseComponent createComponent();
}
