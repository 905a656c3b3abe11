/*
 * Response type that both WeChat APIs in IMsiGetWXAuthInfo declare.
 */
package com.meituan.msi.adapter.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A WeChat authorization.
 */
@MsiSupport
public class WXAuthInfoResult {
    public String code;
    public String nickName;
}
