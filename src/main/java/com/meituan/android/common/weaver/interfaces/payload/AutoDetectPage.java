package com.meituan.android.common.weaver.interfaces.payload;

/**
 * A page that decides whether its first paint is detected automatically (false: it reports it
 * itself).
 */
public interface AutoDetectPage {
    boolean autoDetect();
}
