/*
 * Single no-argument action that a caller hands over to be run later.
 */
package com.meituan.msc.modules.container;

/**
 * 执行某个动作的回调接口
 */
public interface ActionCallback {
    void execute();
}
