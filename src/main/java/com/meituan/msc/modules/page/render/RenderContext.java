/*
 * Holds the page path and the untyped route parameters of one render as public mutable fields.
 */
package com.meituan.msc.modules.page.render;

/**
 * 一次页面渲染的上下文：页面路径与路由参数
 */
public class RenderContext {
    public String pagePath;
    public Object routeParams;
}
