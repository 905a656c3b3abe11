package com.meituan.msi.api;

/**
 * An API that a container hook sets up (with its network engine) before its first call.
 */
public interface IMsiApiInit {
    boolean isInit();

    void init(Object engine);
}
