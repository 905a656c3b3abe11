/*
 * Displays image paths in square cells a quarter of the screen width wide, lets the user mark up
 * to maxCount of them, and reveals the list in pages of 40. getItemCount opens the first page, and
 * binding the last loaded cell posts loadMore to open the next page. SelectClickListener toggles a
 * path in selectedPaths, then requests a payload rebind so every cell rechecks its mask. Once the
 * selection is full, unselected cells are disabled and masked. A tap on a cell body only reports
 * its path through ItemClickListener.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.n;
import com.meituan.android.identifycardrecognizer.DrawableRes;
import com.meituan.android.identifycardrecognizer.IdRes;
import com.meituan.android.identifycardrecognizer.LayoutRes;
import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;
import com.meituan.android.identifycardrecognizer.utils.CustomColorUtils;
import com.meituan.android.identifycardrecognizer.widgets.CircleImageView;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        CircleImageView selectCircle;
        private View mask;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.iv_image);
            selectCircle = itemView.findViewById(IdRes.iv_select);
            mask = itemView.findViewById(IdRes.mask);
        }
    }

    private LayoutInflater inflater;
    private Point screenSize;
    /**
     * lastCount is the first position not yet announced to RecyclerView, and loadedCount is how
     * many positions are exposed; the two are equal between loadMore calls.
     */
    private int lastCount;
    private int loadedCount;
    Context context;
    ArrayList<String> paths;
    /**
     * The constructor always overwrites this. A value below 1 hides every selection circle, so the
     * grid can only be browsed.
     */
    int maxCount = 9;
    OnImageSelectListener selectListener;
    /**
     * Paths in the order they were picked, compared by string equality, so duplicate entries in
     * paths share one selection state.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * context must be an Activity. Its window manager supplies the real display size used for cell
     * sizes, and SelectClickListener later casts context to PhotoSelectorActivity.
     */
    public ImageAdapter(Context context, ArrayList<String> paths, int maxCount) {
        this.context = context;
        this.paths = paths;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        screenSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(screenSize);
    }

    /**
     * Changes only the circle's look; enabled state and mask come from the bind methods. The
     * 15-pixel padding insets the selected icon inside the coloured circle.
     */
    final void updateItemState(ImageViewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.selectCircle.setCicleColor(CustomColorUtils.getCommonColor());
            holder.selectCircle.setImageResource(DrawableRes.identifycard_recognizer_photo_selector_selected);
            holder.selectCircle.setPadding(15, 15, 15, 15);
        } else {
            holder.selectCircle.setCicleColor(0);
            holder.selectCircle.setImageResource(DrawableRes.identifycard_recognizer_icon_image_not_select);
            holder.selectCircle.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Extends the visible window by 40 items, capped at paths.size(), and notifies only the new
     * range. With 100 paths and lastCount 40, this notifies items 40 to 79 as inserted.
     */
    public final void loadMore() {
        int count = 40;
        loadedCount = Math.min(loadedCount + count, paths.size());
        notifyItemRangeInserted(lastCount, loadedCount - lastCount);
        lastCount = loadedCount;
    }

    @MTPaySuppressFBWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public final void replacePaths(ArrayList<String> paths) {
        // Resetting both counters makes the next getItemCount open a fresh first page of 40 for
        // the new list.
        this.paths = paths;
        loadedCount = lastCount = 0;
        notifyDataSetChanged();
    }

    /**
     * The first call with paths present sets loadedCount and lastCount to 40, capped at
     * paths.size(); later calls return loadedCount, capped at paths.size(), without changing it.
     */
    @Override
    public final int getItemCount() {
        if (paths == null) {
            return 0;
        }
        if (loadedCount == 0) {
            loadedCount = lastCount = Math.min(40, paths.size());
        }
        return Math.min(loadedCount, paths.size());
    }

    @Override
    public final void onBindViewHolder(ImageViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind. Any payload, such as the mask_state one from
        // SelectClickListener, refreshes only enabled state and mask and leaves the image request
        // alone.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            // Below the limit every cell is selectable. At the limit only selected cells stay
            // enabled: with maxCount 9 and 9 paths picked, a tenth path is masked.
            if (selectedPaths.size() < maxCount) {
                holder.itemView.setEnabled(true);
                holder.mask.setVisibility(View.GONE);
            } else {
                String path = paths.get(holder.getAdapterPosition());
                if (!selectedPaths.contains(path)) {
                    holder.itemView.setEnabled(false);
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setEnabled(true);
                    holder.mask.setVisibility(View.GONE);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public final ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, then given explicit square layout params: on a
        // 1080-pixel-wide screen each cell is 270 by 270.
        View view = inflater.inflate(LayoutRes.identifycard_recognizer_adapter_images_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(screenSize.x / 4, screenSize.x / 4));
        return new ImageViewHolder(view);
    }

    @Override
    public final void onViewRecycled(ImageViewHolder holder) {
        if (holder instanceof ImageViewHolder) {
            if (holder.imageView != null) {
                n.b(holder.imageView);
            }
        }
        super.onViewRecycled(holder);
    }

    @Override
    public final void onBindViewHolder(ImageViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        String path = paths.get(adapterPosition);
        // Masks unselected cells only when the selection is exactly full; SelectClickListener
        // never adds past maxCount.
        if (selectedPaths.size() == maxCount) {
            if (!selectedPaths.contains(path)) {
                holder.itemView.setEnabled(false);
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setEnabled(true);
                holder.mask.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setEnabled(true);
            holder.mask.setVisibility(View.GONE);
        }
        // The image is requested at the cell's pixel size rather than at the file's full
        // resolution.
        RequestCreator requestCreator = Picasso.with(context).load(path);
        requestCreator.diskCacheStrategy(DiskCacheStrategy.RESULT);
        requestCreator.resize(screenSize.x / 4, screenSize.x / 4);
        requestCreator.centerCrop();
        requestCreator.skipDiskCache(true);
        requestCreator.centerInside();
        requestCreator.into(holder.imageView);
        if (maxCount < 1) {
            holder.selectCircle.setVisibility(View.GONE);
        } else {
            if (selectedPaths.contains(paths.get(adapterPosition))) {
                holder.selectCircle.setCicleColor(CustomColorUtils.getCommonColor());
                holder.selectCircle.setImageResource(DrawableRes.identifycard_recognizer_photo_selector_check_not_select);
                holder.selectCircle.setPadding(15, 15, 15, 15);
                updateItemState(holder, true);
            } else {
                holder.selectCircle.setCicleColor(0);
                holder.selectCircle.setImageResource(DrawableRes.identifycard_recognizer_icon_image_not_select);
                holder.selectCircle.setPadding(0, 0, 0, 0);
                updateItemState(holder, false);
            }
            // Every bind creates new listeners that capture this path and holder, so a recycled
            // holder does not act on a path it showed before.
            holder.selectCircle.setOnClickListener(SelectClickListener.create(this, path, holder));
            Handler handler = new Handler();
            // Posting delays the touch-area expansion until after layout, when the circle's hit
            // rectangle has its real bounds.
            handler.post(TouchAreaExpander.create(holder));
        }
        holder.itemView.setOnClickListener(ItemClickListener.create(this, adapterPosition, path));
        // Binding the last loaded cell loads the next 40, after this layout pass.
        if (adapterPosition == loadedCount - 1 && loadedCount < paths.size()) {
            holder.itemView.post(this::loadMore);
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it also changes what the
     * adapter shows as selected.
     */
    public final ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public final void setOnImageSelectListener(OnImageSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnImageSelectListener {
        void onImageSelected(String path);
    }
}
