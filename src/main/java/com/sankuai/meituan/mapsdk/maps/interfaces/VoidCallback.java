/*
 * Has exactly one abstract method, so a lambda can implement it.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * <p>
 * 简单的无参无返回值回调接口
 *
 */
public interface VoidCallback {

    void execute();
}
