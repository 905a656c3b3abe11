package com.meituan.msc.modules.api;

/**
 * 容器 API 处理失败
 */
public class MSCApiException extends Exception {
    public MSCApiException(String message) {
        super(message);
    }
}
