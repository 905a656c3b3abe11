/*
 * Holds the settings of one bottom-pinned item; it adds no fields to the base, and
 * updateFooterPositions in StickyUtils reads them to pin the view above the bottom edge.
 */
package com.facebook.newarch.react.views.scroll.sticky;

/**
 * 底部 item 配置
 */
public final class StickyFooterItem extends StickyItem {
    public StickyFooterItem(int tag, float startOffset, float endOffset, float stickyOffset, float height, boolean canSendStickEvent, int zIndex, boolean enableSticky) {
        super(tag, startOffset, endOffset, stickyOffset, height, zIndex, enableSticky);
    }

    @Override
    public final String toString() {
        // The canSendStickEvent part is a fixed literal, because no field holds that value.
        return "ReactStickyFooterItem{tag=" + this.tag + ", startOffset=" + this.startOffset + ", endOffset=" + this.endOffset + ", stickyOffset=" + this.stickyOffset + ", height=" + this.height + ", canSendStickEvent=true" + ", zIndex=" + this.zIndex + ", enableSticky=" + this.enableSticky + "}";
    }
}
