/*
 * Carries out view operations for native components on a page. It creates observed cover view
 * containers and inserts, updates, removes and finds custom views. insertView reads each view's
 * parentInfo JSON and routes the view to the under-cover container in sink mode, to the plain
 * cover container, or to a container looked up by parent or marker key. Along the way it records
 * marker-to-child view id lists in the layout's shared map. updateView searches the cover
 * container, then the under-cover container, then the page views, while holding the container
 * layout's lock.
 */
package com.meituan.msc.modules.page;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.components.coverview.CustomCallOutView;
import com.meituan.msc.modules.api.msi.webview.MSIWebView;
import com.meituan.msc.modules.page.view.CoverViewUtils;
import com.meituan.msc.modules.page.view.PageChildView;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.ObservedCoverViewContainer;
import com.meituan.msc.modules.page.widget.PageContainerLayout;
import com.meituan.msi.page.IViewListener;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ViewOperationsImpl implements PageViewGroup {

    final MscPage page;
    final PageContainerLayout container;

    ViewOperationsImpl(MscPage page, PageContainerLayout container) {
        this.page = page;
        this.container = container;
    }

    /**
     * 创建 coverView 容器
     *
     * @param templateId     容器对应的 id
     * @param viewLifeListen 容器变化时的回调
     * @return coverView 容器
     */
    public View createView(String templateId, IViewListener viewLifeListen) {
        // Cover views are prepared before the container for templateId is looked up. Each call
        // replaces that container's callback with one that reports to viewLifeListen.
        page.prepareCoverViews();
        ObservedCoverViewContainer containerView = container.getCoverViewById(templateId);
        // 设置监听
        containerView.setCallback(new ViewChangeListener(viewLifeListen, containerView));
        return containerView;
    }

    /**
     * 自定义组件的挂载
     *
     * @param view       自定义组件布局
     * @param parentInfo 当前 view 布局的结构信息，可包含 parentId、markerId、mapId
     */
    @Override
    public void insertView(View view, JsonObject parentInfo) {
        // The view's own id is cleared while it is routed and is later set on its new parent, so
        // the wrapper that ends up holding the view carries that id.
        int originalViewId = view.getId();
        view.setId(View.NO_ID);
        PageContainerLayout pageContainerLayout = this.container;
        // If the layout or either cover container is missing, no routing happens, but the id is
        // still moved onto any existing parent below.
        if (pageContainerLayout != null && pageContainerLayout.getCoverViewContainer() != null
                && pageContainerLayout.getUnderCoverViewContainer() != null) {

            // The web view is held through a WeakReference on the page wrapper, so this reference
            // alone does not keep the view alive.
            if (view instanceof MSIWebView) {
                page.pageWrapper.markedView = new WeakReference<>(view);
            }

            // This path only ever sets the page's sink flag to true. Once it is set, lifecycle
            // events also reach the under-cover container.
            if (parentInfo.has("mtSinkMode") && parentInfo.get("mtSinkMode").getAsBoolean()) {
                // 沉底模式：插入到 underCoverView 容器
                page.sinkMode = true;
                pageContainerLayout.enableSinkMode();
                page.onSinkModeEnabled();
                pageContainerLayout.getUnderCoverViewContainer().routeView(view, parentInfo);
            } else {
                // The raw parentId goes through resolveParentId. A resolved null with no markerId
                // sends the view straight to the plain cover container.
                String parentId = null;
                if (parentInfo.has("parentId")) {
                    parentId = parentInfo.get("parentId").getAsString();
                }
                // 解析 parentId
                parentId = pageContainerLayout.resolveParentId(parentId);

                // 无 parentId 或 markerId 时，走插入 coverview 的逻辑
                if (!parentInfo.has("markerId") && parentId == null) {
                    pageContainerLayout.getCoverViewContainer().routeView(view, parentInfo);
                } else {
                    // 自定义 view 的 id
                    String viewId = parentInfo.get("viewId").getAsString();
                    // viewId is read without a has check, so this branch expects it in parentInfo.
                    // When a marker is given, parentId is removed from the JSON passed on to the
                    // container, but the local parentId is kept.
                    String markerId = "";
                    if (parentInfo.has("markerId")) {
                        markerId = parentInfo.get("markerId").getAsString();
                        // 删除 parentId
                        parentInfo.remove("parentId");
                    }
                    // 记录 parent 与 child view 的对应关系
                    if (parentId == null && parentInfo.has("mapId")) {
                        // A marker view with no resolved parent is keyed by map id and marker; for
                        // example, mapId "m1" and markerId "7" give "m1_7".
                        parentId = parentInfo.get("mapId").getAsString() + "_" + markerId;
                    }
                    // Ids are appended to an existing list without a duplicate check, so inserting
                    // the same viewId twice records it twice. A new list is started only when a
                    // marker id is present.
                    ConcurrentHashMap<String, List<String>> map = pageContainerLayout.getMarkerViewIdsMap();
                    if (parentId != null) {
                        List<String> viewList = map.get(parentId);
                        if (viewList != null) {
                            viewList.add(viewId);
                            map.put(parentId, viewList);
                        } else if (!TextUtils.isEmpty(markerId)) {
                            viewList = new ArrayList<>();
                            viewList.add(viewId);
                            map.put(parentId, viewList);
                        }
                    }

                    //自定义callout view
                    if (parentId != null) {
                        // Custom callout views are flagged before they are routed into the
                        // container found for parentId. When no parent key could be formed, the
                        // view is not routed on this path.
                        if (view instanceof CustomCallOutView) {
                            ((CustomCallOutView) view).setIsCustomCallOutView(true);
                        }
                        // 录入 view
                        pageContainerLayout.getCoverViewById(parentId).routeView(view, parentInfo);
                    }
                }
            }
        }
        // 将之前保存的 id 设置到 view 的父容器上
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setId(originalViewId);
        }
    }

    /**
     * 卸载 view
     */
    @Override
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        // If the parent is a PageChildView wrapper, the wrapper is detached and takes the view
        // with it; otherwise the view itself is detached.
        View parent = (View) view.getParent();
        if (parent instanceof PageChildView) {
            removeFromParent(parent);
            return;
        }
        removeFromParent(view);
    }

    /**
     * 更新已经存在的自定义 view 的位置信息
     *
     * @param parentId 待更新的 view id
     * @param layout   布局位置信息
     */
    @Override
    public void updateView(int parentId, JsonObject layout) {
        // Updates that have no position key are ignored.
        if (!layout.has("position")) {
            return;
        }
        // The cover container is searched first, so an id found there is updated only there and
        // never in the under-cover container.
        synchronized (container) {
            PageChildView coverChildView = CoverViewUtils.findChildById(container.getCoverViewContainer(), parentId);
            if (coverChildView != null) {
                container.getCoverViewContainer().updateView(coverChildView, layout);
                return;
            }
            PageChildView underCoverChildView = CoverViewUtils.findChildById(container.getUnderCoverViewContainer(), parentId);
            if (underCoverChildView != null) {
                container.getUnderCoverViewContainer().updateView(underCoverChildView, layout);
                return;
            }

            // As a fallback, page views are searched with -1 as the second argument, and the
            // update goes through whichever container findCoverViewContainer returns. If neither
            // is found, the update is dropped.
            PageChildView pageChildView = container.findPageView(parentId, -1);
            if (pageChildView != null) {
                CoverViewContainer targetContainer = container.findCoverViewContainer(parentId);
                if (targetContainer != null) {
                    targetContainer.updateView(pageChildView, layout);
                }
            }
        }
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    private static void removeFromParent(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public View findView(int actionType, int pageIndex) {
        // Delegates to the page with the arguments unchanged.
        return page.findView(actionType, pageIndex);
    }
}
