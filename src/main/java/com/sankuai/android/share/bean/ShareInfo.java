/*
 * Holds the data for one share: text content, title, link, optional page and image URLs, a channel
 * name and an integer flags value. Two constructors fill the core fields. withUrl and withImageUrl
 * set the optional URLs and return the same object, so calls can be chained. hasUrl reports
 * whether a non-empty URL was set.
 */
package com.sankuai.android.share.bean;

import android.text.TextUtils;

public final class ShareInfo {
    private int flags;
    /**
     * Marked transient, so any serialization that honors the modifier leaves it out, and an object
     * rebuilt that way has type 0.
     */
    private transient int type;
    private String content;
    private String title;
    private String url;
    private String imageUrl;
    private String channelName;
    private String link;

    public ShareInfo() {
    }

    /**
     * The fourth argument is stored as link, and title stays null in this constructor.
     */
    public ShareInfo(int flags, int type, String content, String channelUrl) {
        this.flags = flags;
        this.type = type;
        this.content = content;
        this.link = channelUrl;
    }

    public ShareInfo(int type, String content, String title, String link) {
        this.flags = 262144;
        this.type = type;
        this.content = content;
        this.title = title;
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getFlags() {
        return flags;
    }

    public String getLink() {
        return link;
    }

    public ShareInfo withUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareInfo withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
