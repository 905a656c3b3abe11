/*
 * Lets a page bind a content view with view parameters, return it, and recycle.
 */
package com.meituan.msc.modules.page;

import android.view.View;

import com.meituan.msi.page.IPage;

public interface PageViewDelegate {
    void bindView(View contentView, IPage.ViewParam viewParam);

    View getContentView();

    void recycle();
}
