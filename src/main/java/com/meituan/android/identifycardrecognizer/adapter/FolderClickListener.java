/*
 * Handles a tap on one folder row: it redraws every row of the adapter, then passes the captured
 * folder to the adapter's listener if one is set.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.view.View;

import com.meituan.android.identifycardrecognizer.bean.CardTextListBean;

final class FolderClickListener implements View.OnClickListener {

    private final FolderAdapter mAdapter;
    private final CardTextListBean mFolderInfo;

    FolderClickListener(FolderAdapter adapter, CardTextListBean folder) {
        mAdapter = adapter;
        mFolderInfo = folder;
    }

    @Override
    public final void onClick(View v) {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.listener != null) {
            mAdapter.listener.onFolderClick(mFolderInfo);
        }
    }
}
