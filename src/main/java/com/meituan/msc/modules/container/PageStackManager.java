/*
 * Abstracts a stack of containers tied to a host Activity, with lookups by position, top-of-stack
 * access, push, add and remove, and added/removed notifications. The default methods route the
 * top-container and by-id queries back to getCurrentPage and getPageDelegateAtOrNull, so
 * implementers only need to provide those.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.manager.MSCManaged;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageDelegate;

import java.util.List;

import javax.annotation.Nullable;

/**
 * StackManager抽象
 */

public interface PageStackManager extends MSCManaged {

    void addPage(BaseContainer page);

    void removePage(BaseContainer page);

    @Nullable
    ContainerPage getContainerAt(int index);

    @Nullable
    PageDelegate getPageAt(int index);

    int getPageCount();

    boolean isPageAt(int index);

    @Nullable
    MSCPage getMSCPageAt(int index);

    @Nullable
    MSCPage getPageDelegateAtOrNull(int index);

    @Nullable
    ContainerPage getCurrentPage();

    void pushPage(BaseContainer page, boolean fromPop);

    @NonNull
    List<ContainerPage> getAllPages();

    boolean isEmpty();

    @Nullable
    PageDelegate getTopPageView();

    @Nullable
    MSCPage getTopPage();

    String getStackId();

    @Nullable
    ContainerPage getContainerAtIndex(int index);

    void onPageAdded(BaseContainer page);

    void onPageRemoved(BaseContainer page);

    @Nullable
    Activity getHostActivity();

    /** 栈顶容器 */
    @Nullable
    default ContainerPage getTopContainer() {
        return getCurrentPage();
    }

    /** 同 getPageById */
    @Nullable
    default MSCPage getPage(int pageId) {
        return getPageById(pageId);
    }

    /** 按页面 id（容器序号）找页面 */
    @Nullable
    default MSCPage getPageById(int pageId) {
        // The page id is passed through unchanged as the index, so getPage, getPageById and
        // getPageDelegateAtOrNull return the same page for the same number.
        return getPageDelegateAtOrNull(pageId);
    }
}
