package com.meituan.android.edfu.cvlog.netservice.bean;

/**
 * The server's answer to an image upload.
 */
public class ImageResult {
    private String message;

    public String getMessage() {
        return message;
    }
}
