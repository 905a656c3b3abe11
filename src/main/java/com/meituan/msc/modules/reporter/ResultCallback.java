/*
 * Bridges the image loader's ResultCallback to an onSuccess method: implementers write onSuccess,
 * and onResult forwards to it.
 */
package com.meituan.msc.modules.reporter;

/**
 * 图片等异步加载的结果回调：成功时给出结果（即图片库的 ResultCallback，onResult 转到 onSuccess）
 */
public interface ResultCallback extends com.sankuai.meituan.mtimageloader.utils.ResultCallback<Object> {
    void onSuccess(Object result);

    @Override
    default void onResult(Object result) {
        onSuccess(result);
    }
}
