/*
 * Supplies a custom MapiCall that MsiMapiServiceProvider discovers and instantiates by reflection.
 */
package com.meituan.msi.mapi;

import com.dianping.dataservice.mapi.MapiCall;

/**
 * 需要自定义网络请求库则实现此接口来提供mapi服务，并且通过 ServiceLoader 注册
 */
public interface IMsiMapiServiceProvider {
    MapiCall mapiService();
}
