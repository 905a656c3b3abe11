/*
 * Supplies a RecyclerView with one ImageView page per poster bitmap and keeps the index of the
 * current page. The constructor sizes every page to 70% of the screen width and pads the list so a
 * page can sit in the middle. A tap on a page other than the current one is only reported to the
 * PageListener; the adapter never moves currentIndex by itself, so the listener or caller must
 * call setCurrentIndex or setSelectedPosition. updateOnScroll rescales whatever children are laid
 * out at the moment it is called.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The poster pager's adapter: one page per poster bitmap, each 70% of the screen wide and
 * centred by the list's side padding, and the index of the page that is current. A tap on
 * another page asks the listener to select it; pages shrink a little as they leave the centre.
 */
public class PagerIndicator extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Bitmap> posters;
    private final int pageWidth;
    private PageListener listener;
    private int currentIndex;

    public interface PageListener {
        void onReset();

        void onPositionSelected(int position);
    }

    public PagerIndicator(Context context, List<Bitmap> posters, int screenWidth, RecyclerView recyclerView) {
        this.context = context;
        this.posters = posters;
        // Integer arithmetic: a 1080 px screen gives pages 756 px wide and a side padding of (1080
        // - 756) / 2 = 162. The first page then spans 162 to 918, centred on 540.
        this.pageWidth = screenWidth * 7 / 10;
        int side = (screenWidth - pageWidth) / 2;
        // The padding is applied to the list passed in, and the adapter keeps no reference to that
        // list.
        recyclerView.setPadding(side, 0, side, 0);
    }

    public void setOnPageSelectListener(PageListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only records the index; nothing is notified or scrolled here, so the caller moves the list
     * itself.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setSelectedPosition(int position) {
        currentIndex = position;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reset happens on every attach. onReset is heard only if the listener was set before
        // the adapter was attached.
        currentIndex = 0;
        if (listener != null) {
            listener.onReset();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(pageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(posters.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // the holder may have been rebound or moved since. It is NO_POSITION while a
                // layout is pending.
                int tapped = holder.getAdapterPosition();
                // A tap on the page that is already current does nothing.
                if (tapped != RecyclerView.NO_POSITION && tapped != currentIndex && listener != null) {
                    listener.onPositionSelected(tapped);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return posters.size();
    }

    /** Scales each visible page from 1 at the list's centre down to 0.9 one page away. */
    public void updateOnScroll(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        int center = recyclerView.getWidth() / 2;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Skipping zero-width children avoids a division by zero before layout.
            if (child == null || child.getWidth() == 0) {
                continue;
            }
            // Distance from the list centre, in page widths, capped at 1. With a centre of 540 and
            // a 756 px child at left 918, the child's centre is 1296, the distance is 756, away is
            // 1 and the scale is 0.9. Half a page off gives 0.95. Pages further away stay at 0.9.
            float away = Math.min(1f, Math.abs(center - (child.getLeft() + child.getWidth() / 2f)) / child.getWidth());
            child.setScaleX(1f - 0.1f * away);
            child.setScaleY(1f - 0.1f * away);
        }
    }
}
