/*
 * Carries the inputs for one meta info request as plain public fields.
 */
package com.meituan.msc.modules.update.bean;

import com.meituan.msc.modules.container.LaunchParams;

/**
 * 拉取元信息的请求
 */
public class AppInfoRequest {
    public String appId;
    public String envVersion;
    public LaunchParams launchParams;
}
