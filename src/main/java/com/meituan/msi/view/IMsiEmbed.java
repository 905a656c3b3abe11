package com.meituan.msi.view;

/**
 * The container's same-layer rendering: whether a web page can host a native view in its own
 * layer, and binding such a view to its embed id.
 */
public interface IMsiEmbed {
    boolean isEmbedSupport(int pageId);

    void bindEmbedView(int pageId, String embedId, IMsiEmbedView embedView);
}
