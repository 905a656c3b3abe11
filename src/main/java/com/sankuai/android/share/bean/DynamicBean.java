package com.sankuai.android.share.bean;

/**
 * The dynamic QR code answer: data.scPid is the token appended to the poster's link.
 */
public class DynamicBean {
    public Data data;

    public static class Data {
        public String scPid;
    }
}
