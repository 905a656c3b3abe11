package com.meituan.msi.api;

/**
 * Marker of an API class whose methods take a MsiCustomContext instead of a MsiContext.
 */
public interface IMsiCustomApi extends IMsiApi {
}
