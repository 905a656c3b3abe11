/*
 * Reports through one boolean whether a script run went through.
 */
package com.meituan.msc.modules.page.render.webview;

/**
 * 脚本执行完成
 */
public interface CompletionCallback {
    void onComplete(boolean success);
}
