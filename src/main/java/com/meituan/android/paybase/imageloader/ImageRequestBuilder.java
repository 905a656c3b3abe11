package com.meituan.android.paybase.imageloader;

/**
 * 加载图片任务构造器，对外接口
 */
public interface ImageRequestBuilder {
    /**
     * 设置 placeholder
     */
    ImageRequestBuilder placeholder();

    /**
     * 设置 fallback
     */
    ImageRequestBuilder fallback();

    /**
     * 保存圆形图片资源尺寸
     */
    ImageRequestBuilder circle();

    /**
     * 保存指定尺寸图片资源
     */
    ImageRequestBuilder resize();

    /**
     * 保存圆角图片资源
     */
    ImageRequestBuilder rounded();

    /**
     * 设置 error
     */
    ImageRequestBuilder error();

    /**
     * 设置 Tag
     */
    ImageRequestBuilder tag();

    /**
     * 设置 crossFade
     */
    ImageRequestBuilder crossFade();

    /**
     * 获取图片资源
     */
    ImageRequestBuilder load();
}
