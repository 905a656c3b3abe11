/*
 * Starts pages from the container on top of the runtime's page stack and passes their results back
 * to callers. Callbacks waiting for a result are kept per request code in a deque. onPageResult
 * takes the newest callback for a code, so nested launches that share a code are answered in
 * reverse order of starting.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.NavActivityInfo;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 运行时的页面导航：从栈顶容器启动页面，按请求码把启动页面的结果交回调用方
 */
public class PageNavigatorImpl implements PageNavigator {
    private final MSCEngine engine;
    private final Map<Integer, Deque<ResultCallback>> pending = new ConcurrentHashMap<>();

    public PageNavigatorImpl(MSCEngine engine) {
        this.engine = engine;
    }

    @Nullable
    private ContainerPage top() {
        PageStackManager stack = engine.getPageStackManager();
        return stack != null ? stack.getTopContainer() : null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Without a top container, the Intent is dropped without notice.
        ContainerPage page = top();
        if (page != null) {
            page.startPage(intent);
        }
    }

    /** 调用方以 flags 传入请求码（MSI 为 113） */
    @Override
    public void navigate(Intent intent, int flags, NavActivityInfo navInfo, @Nullable ResultCallback callback) {
        // flags is passed on as the request code, with no options.
        navigateForResult(intent, flags, null, navInfo, callback);
    }

    @Override
    public void navigateForResult(Intent intent, int request, @Nullable Bundle options,
                                  NavActivityInfo activityInfo, @Nullable ResultCallback callback) {
        ContainerPage page = top();
        // With no top container or no Activity, the callback fails at once with code -1 and
        // nothing is registered.
        if (page == null || page.getActivity() == null) {
            if (callback != null) {
                callback.onFail(-1, "activity is null");
            }
            return;
        }
        if (callback != null) {
            // The page started last is on top and returns first.
            pending.computeIfAbsent(request, code -> new ConcurrentLinkedDeque<>()).push(callback);
        }
        try {
            page.startForResult(intent, request, options, activityInfo);
        } catch (RuntimeException e) {
            if (callback != null) {
                // The callback is removed before it is told of the failure, so a later result for
                // this code cannot also reach it.
                pending.get(request).remove(callback);
                callback.onFail(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void closePage(ContainerPage page) {
        if (page != null && page.getActivity() != null) {
            page.getActivity().finish();
        }
    }

    @Override
    public void onPageResult(ContainerPage currentPage, int requestCode, int resultCode, Intent data) {
        Deque<ResultCallback> callbacks = pending.get(requestCode);
        // A result for a code with no waiting callback is dropped.
        ResultCallback callback = callbacks != null ? callbacks.poll() : null;
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
