/*
 * Defines the contract that MListViewBaseAdapter forwards its RecyclerView callbacks to. It also
 * covers data changes from React (render, update, remove, insert items, each with an id) and
 * scrolling to an index.
 */
package com.meituan.android.mrn.component.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public interface IMListViewAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Rebuilds the implementation's data. The base adapter calls it when attached to a
     * RecyclerView and on getItemCount after any change notification.
     */
    public void refreshData();

    public int getItemCount();

    public long getItemId(int position);

    public int getItemViewType(int position);

    public void onBindViewHolder(T holder, int position);

    public T onCreateViewHolder(ViewGroup parent, int viewType);

    public void onViewRecycled(T holder);

    public boolean onFailedToRecycleView(T holder);

    public void onDestroy();

    public void renderItem(ReadableArray items, ReadableArray layout, double id);

    public void updateItemData(ReadableMap item, int layoutStyle, int position, double id);

    public void removeItemData(int start, int length, int layoutStyle, double id);

    public void insertItemData(ReadableArray items, int layoutStyle, int position, double id);

    public void scrollTo(int index, int scrollPosition, boolean animated);
}
