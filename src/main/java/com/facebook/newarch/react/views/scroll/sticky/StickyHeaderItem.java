/*
 * Holds the settings of one top-pinned item and adds allowOverlapping to the base fields;
 * updateHeaderPositions in StickyUtils reads these items in list order.
 */
package com.facebook.newarch.react.views.scroll.sticky;

/**
 * 顶部 item 配置
 */
public final class StickyHeaderItem extends StickyItem {
    /**
     * When true, updateHeaderPositions resets the height taken by headers pinned earlier to zero,
     * so this item pins at its own stickyOffset and may cover them.
     */
    public boolean allowOverlapping;

    public StickyHeaderItem(int tag, float startOffset, float endOffset, float stickyOffset, float height, boolean canSendStickEvent, int zIndex, boolean allowOverlapping, boolean enableSticky) {
        super(tag, startOffset, endOffset, stickyOffset, height, zIndex, enableSticky);
        this.allowOverlapping = allowOverlapping;
    }

    @Override
    public final String toString() {
        return "ReactStickyHeaderItem{tag=" + this.tag + ", startOffset=" + this.startOffset + ", endOffset=" + this.endOffset + ", stickyOffset=" + this.stickyOffset + ", height=" + this.height + ", canSendStickEvent=true" + ", zIndex=" + this.zIndex + ", allowOverlapping=" + this.allowOverlapping + ", enableSticky=" + this.enableSticky + "}";
    }
}
