package com.meituan.msc.lib.interfaces;

import java.util.Map;

/**
 * 宿主为请求预拉取提供的业务参数（经 ServiceLoader 按 appId 加载）
 */
public interface PrefetchParamsProvider {
    Map<String, String> getBusinessBodyParams();

    Map<String, String> getBusinessUrlParams();
}
