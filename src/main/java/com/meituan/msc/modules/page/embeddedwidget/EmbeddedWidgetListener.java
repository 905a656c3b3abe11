package com.meituan.msc.modules.page.embeddedwidget;

/**
 * 接收同层组件触摸、surface 与可见性变化的一方（见 EmbedWidgetClient）
 */
public interface EmbeddedWidgetListener {
}
