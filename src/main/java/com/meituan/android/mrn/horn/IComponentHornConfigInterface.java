package com.meituan.android.mrn.horn;

import java.util.List;

/**
 * 开放给上层业务方修改的一些设定
 */
public interface IComponentHornConfigInterface {

    /**
     * 业务方配置，use_mixed_arrangement字段改造
     * @return boolean 是否使用新的改造
     */
    boolean enableUseMixedArrangement ();

    /**
     * The default delegate returns true.
     */
    boolean enableGenerateViewId();
    /**
     * 获取配置需要免除提示的机型
     * @return List<String> 机型列表
     */
    List<String> getPullSlidePageSpecialPhoneModel ();

    /**
     * 业务方配置，是否使用原生view播放视频
     * @return boolean 是否使用原生view播放视频
     */
    boolean shouldUseMtVodVideo ();

    /**
     * The default delegate returns true, so the deprecated web view is used unless another
     * delegate is installed.
     */
    boolean shouldUseDeprecatedMRNWebView();

    /**
     * 融合栈优化开关
     */
    boolean shouldDestroyDomeTreeOriginal();

    /**
     * 业务方配置，是否使用新的换行逻辑
     */
    boolean enableNewLineBreak ();

    /**
     * 是否开启底部sheet标准关闭
     */
    boolean enableStandardCloseForBottomSheetView ();

    /**
     * 是否开启底部sheet只允许收起
     */
    boolean enableBottomSheetCollapsedOnly ();

  /**
    * 是否开启修复 width 为百分比时导致换行计算出错的问题
    */
    boolean enableFixLineBreakWidthPercent();

  /**
    * 是否开启修复 page view id 重复的问题
    */
  boolean enableFixPageViewId();

  /**
    * 是否开启修复 wordWrapping为NOWRAP时，英文字符、单位、间隔符也需要折行
    */
    boolean enableFixWordWrapping();

    /**
     * 是否开启支持富文本特性：spannable、大段文字后嵌套span
     */
    boolean enableRichTextFeatures();

    /**
     * 业务方配置，支持富文本特性下划线
     */
    boolean enableUnderline();

    /**
     * 是否开启修复 width: 0 导致的换行错误
     */
    boolean enableFixLineBreakWidthZero();

}
