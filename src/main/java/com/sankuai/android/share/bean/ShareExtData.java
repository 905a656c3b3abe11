package com.sankuai.android.share.bean;

/**
 * Extra share facts for listeners: the share id and, for posters, whether it was edited ("1").
 */
public class ShareExtData {
    public String shareId;
    public String status;
}
