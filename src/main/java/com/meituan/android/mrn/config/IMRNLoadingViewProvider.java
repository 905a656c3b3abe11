/*
 * Contract for the view shown while a page loads. Both creation overloads must return a non-null
 * view, and the remaining hooks cover teardown, debug blocking, retry and diagnostics.
 */
package com.meituan.android.mrn.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.mrn.container.MRNContainerType;

import java.util.Map;

public interface IMRNLoadingViewProvider {

    @NonNull
    View createLoadingView(Context context, Uri uri, Activity runtime);
    /**
     * Overload that also receives the container type. MRNProgressManager calls it with every
     * argument but the context null, so implementations must tolerate nulls.
     */
    @NonNull
    View createLoadingView(Context context, Uri uri, Activity runtime, MRNContainerType containerType);

    /**
     * 当loading view 所在的原生容器关闭时调用
     */
    void destroy();

    /**
     * 自定义界面是否开启该拦截
     */
    boolean blockLoadingWhenDebug();

    /**
     * 如果支持重试，会调用该方法
     */
    void tryReloadMRNBox(Uri uri);

    /**
     * 获取重要标签 方便定位问题
     */
    Map<String, String> snapshotTags();

    /**
     * 获取Loading页面类型
     */
    String getLoadingType();

}
