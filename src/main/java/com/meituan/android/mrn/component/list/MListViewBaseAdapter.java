/*
 * Adapts an IMListViewAdapter to RecyclerView: count, id, view type, create, bind and recycle
 * callbacks are forwarded to the delegate, with fallback values once it is gone. A private
 * observer, registered in the constructor, sets a dirty flag on any notification. The next
 * getItemCount then has the delegate refresh its data before counting. The notify...Safely methods
 * let callers on any thread issue notifications by posting them to the React context's UI queue
 * thread.
 */
package com.meituan.android.mrn.component.list;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.list.item.HeaderOrFooter;

public class MListViewBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Set by MListDataObserver and cleared only in onAttachedToRecyclerView, so each getItemCount
     * after a change refreshes the delegate until the next attach.
     */
    private boolean mDataChanged = false;
    private ThemedReactContext mContext;
    private IMListViewAdapter<T> mAdapter;

    public MListViewBaseAdapter(ThemedReactContext context, IMListViewAdapter<T> adapter) {
        mContext = context;
        mAdapter = adapter;

        // Registering on itself means this adapter's own notify calls, safe or direct, set
        // mDataChanged.
        registerAdapterDataObserver(new MListDataObserver());
    }

    @Override
    public int getItemCount() {
        // The refresh runs before reading the count so the count reflects the data behind the last
        // notification.
        if (mDataChanged) {
            refreshData();
        }
        if (mAdapter != null) {
            return mAdapter.getItemCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (mAdapter != null) {
            return mAdapter.getItemId(position);
        }
        // Without a delegate the position doubles as the id, so position 3 reports id 3;
        // getItemViewType falls back the same way.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (mAdapter != null) {
            return mAdapter.getItemViewType(position);
        }
        return position;
    }

    /**
     * On the main looper's thread the notification is sent at once. Otherwise it is queued on the
     * React UI queue thread and runs later, so callers must not rely on it having happened when
     * this returns.
     */
    public void notifyDataSetChangedSafely() {
        if (checkIsUiThread()) {
            notifyDataSetChanged();
        } else {
            safelyRunOnUiThread(mContext, new Runnable() {
                @Override
                public void run() {
                    MListViewBaseAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    public void notifyItemChangedSafely(final int position) {
        if (checkIsUiThread()) {
            notifyItemChanged(position);
        } else {
            safelyRunOnUiThread(mContext, new Runnable() {
                @Override
                public void run() {
                    MListViewBaseAdapter.this.notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Same thread rule as notifyDataSetChangedSafely. positionStart and itemCount are captured as
     * finals for the posted runnable.
     */
    public void notifyItemRangeInsertedSafely(final int positionStart, final int itemCount) {
        if (checkIsUiThread()) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            safelyRunOnUiThread(mContext, new Runnable() {
                @Override
                public void run() {
                    MListViewBaseAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
                }
            });
        }
    }

    public void notifyItemRangeRemovedSafely(final int positionStart, final int itemCount) {
        if (checkIsUiThread()) {
            notifyItemRangeRemoved(positionStart, itemCount);
        } else {
            safelyRunOnUiThread(mContext, new Runnable() {
                @Override
                public void run() {
                    MListViewBaseAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mAdapter != null) {
            // Attaching refreshes the delegate directly, so any earlier dirty flag is no longer
            // needed and is reset.
            mAdapter.refreshData();
            mDataChanged = false;
        }
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        if (mAdapter != null) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mAdapter != null) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    /**
     * After this, count is 0, id and view type fall back to the position, onCreateViewHolder
     * returns null, and off-thread notifications are dropped because the context is null.
     */
    public void onDestroy() {
        mContext = null;
        mAdapter = null;
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        if (mAdapter != null) {
            return mAdapter.onFailedToRecycleView(holder);
        }
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only staggered grid layouts are affected; other layout params are left untouched.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)layoutParams;
            if (holder.itemView instanceof HeaderOrFooter) {
                // headers and footers span all columns of a staggered grid
                params.setFullSpan(true);
            } else {
                // Setting false explicitly makes the span depend only on whether the current view
                // is a header or footer.
                params.setFullSpan(false);
            }
        }
    }

    @Override
    public void onViewRecycled(T holder) {
        if (mAdapter != null) {
            // The delegate sees the holder before the base class finishes recycling it.
            mAdapter.onViewRecycled(holder);
        }
        super.onViewRecycled(holder);
    }

    protected void refreshData() {
        if (mAdapter != null) {
            mAdapter.refreshData();
        }
    }

    private boolean checkIsUiThread() {
        // A thread without a looper gets null here and so counts as off the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void safelyRunOnUiThread(ThemedReactContext reactContext, Runnable runnable) {
        // A null context, as after onDestroy, makes the notification a silent no-op.
        if (reactContext == null) {
            return;
        }
        reactContext.runOnUiQueueThread(runnable);
    }

    /**
     * Every callback only marks the data dirty; positions, counts and payloads are ignored because
     * the refresh always rebuilds the whole data set.
     */
    class MListDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            mDataChanged = true;
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
            mDataChanged = true;
        }

        @Override
        public void onChanged() {
            mDataChanged = true;
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            mDataChanged = true;
        }

        @Override
        public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
            mDataChanged = true;
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            mDataChanged = true;
        }
    }
}
