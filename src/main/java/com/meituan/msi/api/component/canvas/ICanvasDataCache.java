package com.meituan.msi.api.component.canvas;

/**
 * Told when a canvas stored the draw data it was given.
 */
public interface ICanvasDataCache {
    void onCanvasDataCached();
}
