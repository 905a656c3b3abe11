/*
 * Shows each photo folder as a RecyclerView row with its name and the number of image paths it
 * holds. Every bound row gets a FolderClickListener that carries that row's folder. The listener
 * refreshes the whole adapter and then passes the folder to the listener set through
 * setOnFolderClickListener. The folder list is kept by reference, so changes to it appear only
 * after the adapter is notified.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.identifycardrecognizer.IdRes;
import com.meituan.android.identifycardrecognizer.LayoutRes;
import com.meituan.android.identifycardrecognizer.bean.CardTextListBean;

import java.util.ArrayList;
import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Package-private so FolderClickListener can read it; when it is null, a tap only refreshes
     * the list.
     */
    OnFolderClickListener listener;
    private List<CardTextListBean> folders;
    private LayoutInflater inflater;

    public FolderAdapter(Context context, List<CardTextListBean> folders) {
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(LayoutRes.identifycard_recognizer_adapter_folder, viewGroup, false);
        return new FolderViewHolder(view);
    }

    public final void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(FolderViewHolder holder, int position) {
        CardTextListBean folderInfo = folders.get(position);
        ArrayList<String> imgs = folderInfo.getItems();
        holder.nameView.setText(folderInfo.getContent());
        // A null item list and an empty one both show a count of 0.
        if (imgs != null && !imgs.isEmpty()) {
            holder.countView.setText(Integer.toString(imgs.size()));
        } else {
            holder.countView.setText("0");
        }
        holder.itemView.setOnClickListener(new FolderClickListener(this, folderInfo));
    }

    @Override
    public final int getItemCount() {
        // A null folder list yields zero rows instead of failing in size().
        return folders == null ? 0 : folders.size();
    }

    static final class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tv_folder_name);
            countView = itemView.findViewById(IdRes.tv_folder_size);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(CardTextListBean folder);
    }
}
