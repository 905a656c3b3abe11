package com.meituan.mtwebkit.internal.hyper;

/**
 * The native side of one same-layer widget, made by a {@link SameLayerManager.Provider} for it.
 */
public interface SameLayerClient {
}
