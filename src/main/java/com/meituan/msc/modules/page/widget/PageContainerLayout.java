/*
 * Builds the pull-to-refresh content as one frame, with the sink container at index 0 and the
 * cover container above it, and setPageView slots the page between them. Template containers are
 * created on demand and kept in a concurrent map. Lookups by view id try the cover container, then
 * the sink container, then each template container.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.modules.page.view.PageChildView;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.ObservedCoverViewContainer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面的下拉刷新容器。内容是一层帧布局：沉底容器（沉底模式下才显示）、页面视图、覆盖容器，
 * 另按模板 id 记下独立的覆盖容器（如地图气泡）。
 */
public class PageContainerLayout extends PullRefreshLayout {
    private final FrameLayout pageFrame;
    private final CoverViewContainer coverViewContainer;
    private final CoverViewContainer underCoverViewContainer;
    /**
     * Keyed by template id; the containers are not added to the frame here.
     */
    private final ConcurrentHashMap<String, ObservedCoverViewContainer> coverViewsById = new ConcurrentHashMap<>();
    /**
     * Handed out as the live map, so callers read and change it directly.
     */
    private final ConcurrentHashMap<String, List<String>> markerViewIdsMap = new ConcurrentHashMap<>();

    public PageContainerLayout(Context context) {
        super(context);
        pageFrame = new FrameLayout(context);
        underCoverViewContainer = new CoverViewContainer(context);
        // Hidden until enableSinkMode is called.
        underCoverViewContainer.setVisibility(View.GONE);
        coverViewContainer = new CoverViewContainer(context);
        // Order matters: added first, this container sits below everything else in the frame.
        pageFrame.addView(underCoverViewContainer, matchParent());
        pageFrame.addView(coverViewContainer, matchParent());
        setContentView(pageFrame);
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /** 页面视图放在沉底容器之上、覆盖容器之下 */
    public void setPageView(View pageView) {
        // Index 1 lies between the sink container at 0 and the cover container; a second call
        // would insert its view below the first page view.
        pageFrame.addView(pageView, 1, matchParent());
    }

    public CoverViewContainer getCoverViewContainer() {
        return coverViewContainer;
    }

    public CoverViewContainer getUnderCoverViewContainer() {
        return underCoverViewContainer;
    }

    /** 模板 id 对应的覆盖容器，第一次用到时创建 */
    public ObservedCoverViewContainer getCoverViewById(String id) {
        // Fast path for an existing id; otherwise putIfAbsent settles a race, and the container
        // made by the losing thread is dropped so all callers get the same instance.
        ObservedCoverViewContainer container = coverViewsById.get(id);
        if (container == null) {
            container = new ObservedCoverViewContainer(getContext());
            ObservedCoverViewContainer old = coverViewsById.putIfAbsent(id, container);
            if (old != null) {
                container = old;
            }
        }
        return container;
    }

    public void enableSinkMode() {
        underCoverViewContainer.setVisibility(View.VISIBLE);
    }

    /** 只有指向某个模板覆盖容器的 parentId 才保留，其余交给根覆盖容器自己按 parentId 查找 */
    public String resolveParentId(String parentId) {
        // Null or empty gives null.
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        // For example, a non-empty id never passed to getCoverViewById also gives null.
        return coverViewsById.containsKey(parentId) ? parentId : null;
    }

    public ConcurrentHashMap<String, List<String>> getMarkerViewIdsMap() {
        return markerViewIdsMap;
    }

    public PageChildView findPageView(int viewId, int type) {
        // Searches twice: once to pick the container, then again inside it to return the view.
        CoverViewContainer container = findCoverViewContainer(viewId);
        return container != null ? container.findPageView(viewId) : null;
    }

    /** 依次查覆盖容器、沉底容器和各模板容器，返回装着该组件的那一个 */
    public CoverViewContainer findCoverViewContainer(int viewId) {
        // The first container holding the id wins, so the id in the cover container hides the same
        // id anywhere else; template containers are checked in the map's unspecified order.
        if (coverViewContainer.findPageView(viewId) != null) {
            return coverViewContainer;
        }
        if (underCoverViewContainer.findPageView(viewId) != null) {
            return underCoverViewContainer;
        }
        for (Map.Entry<String, ObservedCoverViewContainer> entry : coverViewsById.entrySet()) {
            if (entry.getValue().findPageView(viewId) != null) {
                return entry.getValue();
            }
        }
        return null;
    }
}
