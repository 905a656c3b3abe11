package com.meituan.msc.modules.page.render;

/**
 * 原生渲染器的 CSS 预解析：预解析所处阶段与触发。WebView 渲染不用它。
 */
public interface ICssPreParseManager {
    String getPreParseStage();

    void preParse();
}
