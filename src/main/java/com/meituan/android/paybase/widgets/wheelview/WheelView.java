/*
 * setViewAdapter builds one view per adapter item inside a vertical column, and a click on an item
 * calls setCurrentItem with that item's index. setCurrentItem is the only place the index changes.
 * It tells scrolling listeners that a move starts, stores the index, and smoothly scrolls to the
 * item's top. It then tells changing listeners if the index differs from before, and finally tells
 * scrolling listeners that the move finished. Listeners run in the order they were added, and none
 * can be removed.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meituan.android.paybase.widgets.wheelview.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of the adapter's items; touching one makes it the current item. Changing
 * listeners hear the old and new index, scrolling listeners the start and end of each move.
 */
public class WheelView extends ScrollView {
    private final LinearLayout column;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelTextAdapter adapter;
    /**
     * Starts at 0, and setViewAdapter does not reset it.
     */
    private int currentItem;

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes one direct child, so every item view goes into this column.
        addView(column);
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        column.removeAllViews();
        // Clearing the adapter's TextView list first keeps it matched to the views this wheel
        // shows, since getItem appends one entry per item.
        adapter.getTextViews().clear();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // A per-iteration final copy of the index, captured by that item's click listener.
            final int index = i;
            View item = adapter.getItem(i, column);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            column.addView(item);
        }
    }

    public WheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item; an index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        // When there is no adapter or the index is out of range, for example 5 with five items,
        // the call returns before any listener runs.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        // The start and finish callbacks fire even when the index is unchanged, so clicking the
        // current item still triggers them. Changing listeners hear only real changes.
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        int old = currentItem;
        currentItem = index;
        View item = column.getChildAt(index);
        if (item != null) {
            // smoothScrollTo only starts the scroll, so the listeners below run before the scroll
            // ends.
            smoothScrollTo(0, item.getTop());
        }
        // Moving from 2 to 4, for example, gives onChanged(this, 2, 4).
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }
}
