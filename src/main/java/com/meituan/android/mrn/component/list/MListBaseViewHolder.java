/*
 * A RecyclerView view holder that pairs a row view with the ListItemNode it currently shows;
 * bindData swaps the node when the holder is reused.
 */
package com.meituan.android.mrn.component.list;

import android.view.View;
import android.view.ViewOverlay;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.mrn.component.list.node.ListItemNode;

public class MListBaseViewHolder extends RecyclerView.ViewHolder {

    private ListItemNode mNode;

    public MListBaseViewHolder(View itemView, ListItemNode node) {
        super(itemView);
        // When node is null, mNode keeps its default null, so getNode returns null until bindData
        // is called.
        if (node != null) {
            mNode = node;
        }
    }

    /**
     * Clears anything drawn on the view's overlay, since overlay content stays on the view when a
     * holder is reused.
     */
    public void recycle() {
        if (itemView != null) {
            ViewOverlay overlay = itemView.getOverlay();
            if (overlay != null) {
                overlay.clear();
            }
        }
    }

    @Override
    public String toString() {
        // Node info prints as null for a holder that has no node bound.
        return super.toString() + ", mViewType=" + getItemViewType()
                + ",mNode=" + (getNode() != null ? getNode().getNodeInfo() : null) + "}";
    }

    public void bindData(ListItemNode node) {
        mNode = node;
    }

    public ListItemNode getNode() {
        return mNode;
    }

    public View getView() {
        return itemView;
    }
}
