package com.sankuai.android.share.keymodule.shareChannel.password.bean;

/**
 * The password service's answer: code 0 and the share password.
 */
public class PasswordBean {
    public int code;
    public String msg;
    public String password;
}
