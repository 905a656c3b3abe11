package com.sankuai.android.share.bean;

/**
 * One updatable item of the share panel (such as "poster"): its title and image URL.
 */
public class UpdateItemConfig {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
