package com.facebook.newarch.react.views.scroll.sticky;

/**
 * 吸顶 / 悬浮监听事件
 */
public interface StickyListener {
}
