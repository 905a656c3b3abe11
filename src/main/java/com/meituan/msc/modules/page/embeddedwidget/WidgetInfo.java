package com.meituan.msc.modules.page.embeddedwidget;

/**
 * 同层组件的描述信息，EmbeddedWidget 在 setInfo 后把查询转给它
 */
public interface WidgetInfo extends EmbedWidget {
}
