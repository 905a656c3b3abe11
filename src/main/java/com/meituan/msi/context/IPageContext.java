package com.meituan.msi.context;

import androidx.annotation.Nullable;

import com.meituan.msi.page.IPage;

/**
 * The container's pages, for APIs and components that work on one of them.
 */
public interface IPageContext {
    @Nullable
    IPage getPageById(int pageId);

    String getCurrentPagePath();

    int getTopPageId();
}
