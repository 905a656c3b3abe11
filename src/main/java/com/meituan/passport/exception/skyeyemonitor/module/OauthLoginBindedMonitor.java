/*
 * Implements IPassportMonitor with two methods whose bodies are empty, so calls through this class
 * report nothing.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;

import java.util.Map;

/**
 * 三方登录已绑定手机号监控
 */
public class OauthLoginBindedMonitor implements IPassportMonitor {

    public void loginSuccess(Map<String, Object> paramMap) {
    }

    public void loginOtherException(ApiException exception) {
    }

}
