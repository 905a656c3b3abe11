/*
 * Pairs a renderer type with a factory method that returns a Renderer.
 */
package com.meituan.msc.modules.page.render;

/**
 * 其它渲染器的提供方（经 ServiceLoader 加载）
 */
public interface RendererProvider {
    RendererType getRendererType();

    Renderer createRenderer();
}
