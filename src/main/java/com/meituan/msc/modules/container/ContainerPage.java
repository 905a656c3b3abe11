/*
 * Describes one page inside a container: its load and visibility state, the lifecycle calls made
 * on it, back-key and keyboard input handling, and the objects it hangs off, such as its host,
 * Activity, runtime and delegate. Navigation from a page goes through startPage or startForResult,
 * and startForResult also carries a request code, options and navigation info.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.meituan.msc.modules.api.input.KeyboardHeightListener;
import com.meituan.msc.modules.page.PageDelegate;
import com.meituan.msc.modules.page.PageLayoutParams;
import com.meituan.msi.bean.NavActivityInfo;

import java.util.Map;

/**
 * 单页面接口
 */
public interface ContainerPage {
    // MSC 相关

    boolean isBackgroundable();

    void release();

    /**
     * 页面是否加载成功
     */
    boolean isPageLoaded();

    void onPageLoad();

    boolean isVisible();

    boolean isLoading();

    boolean isActive();

    boolean isReady();

    boolean isRoot();

    @Deprecated
    com.meituan.msc.modules.page.PageManager getLegacyPage();

    /**
     * 当前页面path是否存在
     */
    boolean hasPath(String path);

    /**
     * 加载一个页面的 pagePath
     */
    void loadPagePath(String newHashPath);

    /**
     * 创建 LayoutParam, 用来加载 page 的 view
     */
    ViewGroup.LayoutParams createLayoutParams(PageLayoutParams layoutParams);

    // Page 生命周期

    /**
     * 页面显示
     */
    void onShow();

    /**
     * 页面恢复
     */
    void onResume();

    /**
     * 页面暂停
     */
    void onPause();

    /**
     * 页面是否暂停
     */
    boolean isPaused();

    void handleInputEvent(KeyboardHeightListener info);

    /**
     * 页面返回键点击
     */
    boolean onBackPressed(boolean fromGesture);

    /**
     * A plain back press is treated as not coming from a gesture, so implementers only need to
     * provide the one-argument form.
     */
    default boolean onBackPressed() {
        return onBackPressed(false);
    }

    void dispatchInputResult(KeyboardHeightListener info);

    /**
     * 页面栈的索引
     */
    int getPageIndex();

    /**
     * 判断当前页面是否透明
     */
    boolean isTransparent();

    // Page 信息

    int getStatus();

    /**
     * 创建时间
     */
    long getCreateTime();

    /**
     * Returns an androidx Lifecycle.State, which is separate from the int code that getStatus
     * returns.
     */
    Lifecycle.State getLifecycleState();

    PageDelegate getPageDelegate();

    /**
     * Despite the name, this returns the page's ContainerHost rather than an Android View.
     */
    ContainerHost getPageView();

    Map<String, Object> getPageParams();

    boolean isPageLoading();

    // Page 关联信息

    Activity getActivity();

    void startPage(Intent intent);

    void startForResult(Intent intent, int requestCode, Bundle options,
                        NavActivityInfo navActivityInfo);

    com.meituan.msc.common.framework.interfaces.IRuntime getRuntime();

    Intent getIntent();

}
