package com.meituan.msi.component;

import android.view.View;

import com.meituan.msi.bean.MsiContext;

/**
 * A native component containers insert into their pages by name (registered as an
 * IMsiComponent service and described by @MsiComponent).
 */
public interface IMsiComponent<T> {
    View initView(String viewId, String pageId, T params, MsiContext msiContext);

    boolean updateComponentView(String viewId, String pageId, T params);
}
