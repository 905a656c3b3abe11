/*
 * Write-only view of a render state holder: callers can mark it loaded or failed.
 */
package com.meituan.msc.modules.page.render;

/**
 * 渲染状态的接收方
 */
public interface RenderStateSink {
    void setStateLoaded();

    void setStateError();
}
