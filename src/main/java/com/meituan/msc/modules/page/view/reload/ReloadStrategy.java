package com.meituan.msc.modules.page.view.reload;

/**
 * 页面出错后的重新加载方式
 */
public interface ReloadStrategy {
    /** 重新加载，能加载时返回 true */
    boolean reload();
}
