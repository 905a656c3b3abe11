package com.meituan.msi.bean;

/**
 * What a container needs to open an activity for an API: the page that asked, the API name and
 * the request code (-1 when no result is wanted).
 */
public class NavActivityInfo {
    public int pageId = -1;
    public String fromApiName;
    public int code = -1;
}
