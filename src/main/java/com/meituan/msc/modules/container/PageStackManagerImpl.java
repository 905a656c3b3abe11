/*
 * Keeps one runtime's containers in a copy-on-write list in opening order, with the last element
 * on top. There are two kinds of index. getContainerAt and getPageAt use list positions, while
 * isPageAt, getMSCPageAt and getPageDelegateAtOrNull match each container's getPageIndex. pushPage
 * and onPageAdded move a container to the top, whereas addPage leaves an existing one in place.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 运行时的页面栈：按打开顺序保存容器，栈顶为最后打开且未移除的容器。
 */
public class PageStackManagerImpl implements PageStackManager {
    /**
     * Copy-on-write lets getContainerAtIndex iterate and getAllPages copy while other calls add or
     * remove entries.
     */
    private final List<BaseContainer> stack = new CopyOnWriteArrayList<>();
    private final String stackId;

    public PageStackManagerImpl(String stackId) {
        this.stackId = stackId;
    }

    @Override
    public void addPage(BaseContainer page) {
        // Duplicates are ignored, so a container appears at most once, and one already present
        // keeps its old position instead of moving to the top.
        if (!stack.contains(page)) {
            stack.add(page);
        }
    }

    @Override
    public void removePage(BaseContainer page) {
        stack.remove(page);
    }

    @Override
    public ContainerPage getContainerAt(int index) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return index >= 0 && index < stack.size() ? stack.get(index) : null;
    }

    @Override
    public PageDelegate getPageAt(int index) {
        ContainerPage container = getContainerAt(index);
        return container != null ? container.getPageDelegate() : null;
    }

    @Override
    public int getPageCount() {
        return stack.size();
    }

    @Override
    public boolean isPageAt(int index) {
        return getContainerAtIndex(index) != null;
    }

    @Override
    public MSCPage getMSCPageAt(int index) {
        return getPageDelegateAtOrNull(index);
    }

    @Override
    public MSCPage getPageDelegateAtOrNull(int index) {
        ContainerPage container = getContainerAtIndex(index);
        return container instanceof PageContainer ? ((PageContainer) container).getPage() : null;
    }

    @Override
    public ContainerPage getCurrentPage() {
        // With three containers, this returns the one at position 2.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @Override
    public void pushPage(BaseContainer page, boolean fromPop) {
        // Removing and then adding moves an existing container to the end: pushing A onto [A, B,
        // C] gives [B, C, A].
        stack.remove(page);
        stack.add(page);
    }

    @NonNull
    @Override
    public List<ContainerPage> getAllPages() {
        // A copy, so callers can change it without changing the stack.
        return new ArrayList<ContainerPage>(stack);
    }

    @Override
    public boolean isEmpty() {
        return stack.isEmpty();
    }

    @Override
    public PageDelegate getTopPageView() {
        ContainerPage top = getCurrentPage();
        return top != null ? top.getPageDelegate() : null;
    }

    @Override
    public MSCPage getTopPage() {
        ContainerPage top = getCurrentPage();
        // Only a PageContainer on top yields a page; any other container type gives null.
        return top instanceof PageContainer ? ((PageContainer) top).getPage() : null;
    }

    @Override
    public String getStackId() {
        return stackId;
    }

    /** 按容器序号（getPageIndex）查找 */
    @Override
    public ContainerPage getContainerAtIndex(int index) {
        for (BaseContainer container : stack) {
            // Matches the container's own index, not its position in the list; the first match
            // wins.
            if (container.getPageIndex() == index) {
                return container;
            }
        }
        return null;
    }

    @Override
    public void onPageAdded(BaseContainer page) {
        pushPage(page, false);
    }

    @Override
    public void onPageRemoved(BaseContainer page) {
        // 暂停的页面仍在栈中，移除只在 removePage 中发生
    }

    @Override
    public Activity getHostActivity() {
        ContainerPage top = getCurrentPage();
        return top != null ? top.getActivity() : null;
    }
}
