package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * One image of a verify request: its Base64 content or its url.
 */
public class ImageBody {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
