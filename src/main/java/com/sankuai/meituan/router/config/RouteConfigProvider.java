package com.sankuai.meituan.router.config;

import java.util.List;

/**
 * A local source of route configs, tried after the online ones.
 */
public interface RouteConfigProvider {
    List<RouteConfig> getConfigs();
}
