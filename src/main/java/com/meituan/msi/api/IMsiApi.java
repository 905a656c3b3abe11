package com.meituan.msi.api;

/**
 * Marker of a class whose @MsiApiMethod methods containers call through ApiPortal.
 */
public interface IMsiApi {
}
