/*
 * Base holder for one pinned item's settings, filled by StickyUtils.parseItems from a
 * ReadableArray of maps; all fields are public and mutable.
 */
package com.facebook.newarch.react.views.scroll.sticky;

/**
 * 吸顶 / 悬浮 item 配置
 */
public abstract class StickyItem {
    public int tag;
    public float startOffset;
    public float endOffset;
    /**
     * Gap kept from the top edge (header) or the bottom edge (footer) while the item is pinned.
     */
    public float stickyOffset;
    public float height;
    public int zIndex;
    public boolean enableSticky;

    public StickyItem(int tag, float startOffset, float endOffset, float stickyOffset, float height, int zIndex, boolean enableSticky) {
        this.tag = tag;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.stickyOffset = stickyOffset;
        this.height = height;
        this.zIndex = zIndex;
        this.enableSticky = enableSticky;
    }
}
