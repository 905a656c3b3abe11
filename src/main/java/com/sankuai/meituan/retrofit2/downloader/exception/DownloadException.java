package com.sankuai.meituan.retrofit2.downloader.exception;

/**
 * A download failure with its code (negative for the downloader's own checks).
 */
public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
