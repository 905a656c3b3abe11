/*
 * Toggles one path in the adapter's selection when its circle is tapped. A selected path is
 * removed, and an unselected one is added only while the selection is below maxCount; a tap at the
 * limit changes nothing but still refreshes. Afterwards it reports the new count to the hosting
 * PhotoSelectorActivity, which the adapter's context must be. It then requests a mask_state rebind
 * of every position, so each cell becomes masked or unmasked.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.view.View;

import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;

final class SelectClickListener implements View.OnClickListener {

    private final ImageAdapter adapter;
    private final String path;
    private final ImageAdapter.ImageViewHolder holder;

    private SelectClickListener(ImageAdapter adapter, String path, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    public static View.OnClickListener create(ImageAdapter adapter, String path, ImageAdapter.ImageViewHolder holder) {
        return new SelectClickListener(adapter, path, holder);
    }

    @Override
    public final void onClick(View v) {
        if (adapter.selectedPaths.contains(path)) {
            adapter.selectedPaths.remove(path);
            adapter.updateItemState(holder, false);
        } else if (adapter.selectedPaths.size() < adapter.maxCount) {
            adapter.selectedPaths.add(path);
            adapter.updateItemState(holder, true);
        }
        if (adapter.selectListener != null) {
            int count = adapter.selectedPaths.size();
        }
        ((PhotoSelectorActivity)adapter.context).updateSelectedCount(adapter.selectedPaths.size());
    adapter.notifyItemRangeChanged(0, adapter.paths.size(), "mask_state");
    }
}
