package com.meituan.android.mrn.component.list.node;

/**
 * The list item a view holder shows (MListBaseViewHolder.bindData); its info names the item in the
 * holder's description.
 */
public class ListItemNode {

    private final String mNodeInfo;

    public ListItemNode(String nodeInfo) {
        mNodeInfo = nodeInfo;
    }

    public String getNodeInfo() {
        return mNodeInfo;
    }
}
