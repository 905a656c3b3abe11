package com.meituan.msc.modules.api;

/**
 * 容器 API 处理失败：页面事件等容器内部处理抛出的 API 错误
 */
public class MSCApiException extends ApiException2 {
    public MSCApiException(int errorCode, String message) {
        super(errorCode, message);
    }
}
