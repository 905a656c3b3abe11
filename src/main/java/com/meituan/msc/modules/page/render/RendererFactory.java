/*
 * Creates a renderer for a RendererType. WEBVIEW is built directly. Every other type is looked up
 * in a provider map that is loaded once from ServiceLoader and keyed by each provider's
 * getRendererType. A type with no renderer throws MSCRuntimeException, and init with the context
 * runs only when an engine is given.
 */
package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.MSCRuntimeException;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;

public final class RendererFactory {
    /**
     * Volatile, together with the double check below, so the map is built once and fully published
     * before any other thread reads it.
     */
    private static volatile HashMap<RendererType, RendererProvider> renderersByType;

    public static <T extends Renderer> T createRenderer(RendererType rendererType, Context context, MSCEngine engine) {
        // 内置的只有Webview渲染器，直接构建
        Renderer renderer = null;
        if (rendererType == RendererType.WEBVIEW) {
            renderer = new MSCWebViewRenderer();
        } else {
            if (renderersByType == null) {
                synchronized (RendererFactory.class) {
                    if (renderersByType == null) {
                        // 其余渲染器通过 ServiceLoader 加载
                        HashMap<RendererType, RendererProvider> providerHashMap = new HashMap<>();
                        for (RendererProvider provider : ServiceLoader.loadServices(RendererProvider.class, null)) {
                            // If two providers return the same type, the one loaded later replaces
                            // the earlier one.
                            providerHashMap.put(provider.getRendererType(), provider);
                        }
                        renderersByType = providerHashMap;
                    }
                }
            }
            RendererProvider rendererProvider = renderersByType.get(rendererType);
            if (rendererProvider != null) {
                renderer = rendererProvider.createRenderer();
            }

        }
        if (renderer == null) {
            throw new MSCRuntimeException("not support rendererType" + rendererType.toString());
        }
        if (engine != null) {
            renderer.init(context, engine);
        }
        // Unchecked cast: if the caller expects the wrong subtype, the ClassCastException shows up
        // at the caller's assignment.
        return (T) renderer;
    }
}
