package com.sankuai.android.share.keymodule.shortURL.request;

/** The short link service's answer. */
public class ShareShortUrlBean {
    public String shortUrl;
}
