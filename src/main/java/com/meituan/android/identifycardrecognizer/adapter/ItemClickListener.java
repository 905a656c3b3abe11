/*
 * Reports a tap on an image cell by passing the path captured at bind time to the adapter's
 * OnImageSelectListener. The listener is read at click time, so one set after binding still
 * receives the tap; when none is set, the tap does nothing.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final ImageAdapter adapter;
    private final int position;
    private final String path;

    private ItemClickListener(ImageAdapter adapter, int position, String path) {
        this.adapter = adapter;
        this.position = position;
        this.path = path;
    }

    public static View.OnClickListener create(ImageAdapter adapter, int position, String path) {
        return new ItemClickListener(adapter, position, path);
    }

    @Override
    public final void onClick(View v) {
        if (adapter.selectListener != null) {
            adapter.selectListener.onImageSelected(path);
        }
    }
}
