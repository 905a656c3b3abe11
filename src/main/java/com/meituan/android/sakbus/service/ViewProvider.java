/*
 * Creates a view that reports its outcome through a ResultCallback, and binds or unbinds a given
 * view.
 */
package com.meituan.android.sakbus.service;

import android.view.View;

/**
 * @Description 默认由Service的同名方法安装配置
 */

public interface ViewProvider<T extends View> {

    View createView(ResultCallback callback);

    void bindView(View view);

    void unbindView(View view);
}
