package com.meituan.msi.page;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * One page of a container, as APIs and components see it: its path, its views and its
 * keyboard.
 */
public interface IPage {
    /** View type of a toast view. */
    int TYPE_TOAST = 1;
    /** View type of a view the front end created (a callout, a marker's content). */
    int TYPE_FRONT_VIEW = 2;

    String getPagePath();

    @Nullable
    View findView(int viewId, ViewParam viewParam);

    @Nullable
    View getAndCreateView(int type, String viewId, IViewListener listener);

    IKeyBoard getKeyBoard();

    IViewGroup getViewGroup();

    void hideView(int type, View view, ViewParam viewParam);

    void showView(int type, View view, ViewParam viewParam);

    /**
     * Where a view is looked up or shown.
     */
    class ViewParam {
        public int type;
        public String viewId;
        public boolean isFixed;
        /** Show over the whole window (the activity's decor view) rather than the page. */
        public boolean relativeToScreen;

        public ViewParam() {
        }

        public ViewParam(int type) {
            this.type = type;
        }
    }
}
