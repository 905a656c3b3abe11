/*
 * Shows the script log entries held by DebugManager as a scrolling list, newest first. Once the
 * host activity exists, onActivityCreated takes the shared jsInfos list itself rather than a copy.
 * On API 24 and above it sorts that list in place. It then hands the list to an inner adapter
 * whose rows pair each script with its formatted time and result, and the adapter reads jsInfos on
 * every bind and count.
 */
package com.meituan.android.mrn.pndebug;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.meituan.android.mrn.prefetch.debug.R;

import java.util.Comparator;
import java.util.List;

public class JsFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Same list object as DebugManager's jsInfos, so the sort below also reorders the list for
     * every other reader of DebugManager.
     */
    List<DebugManager.JsInfo> jsInfos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mrn_prefetch_page_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        jsInfos = DebugManager.getInstance().jsInfos;

        // List.sort exists only from API 24; below that the entries are shown in the order
        // DebugManager stored them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jsInfos.sort(new Comparator<DebugManager.JsInfo>() {
                @Override
                public int compare(DebugManager.JsInfo o1, DebugManager.JsInfo o2) {
                    // Sorts descending by time: for times 100 and 200, compare(100, 200) returns
                    // 1, so the entry at 200 is placed first.
                    if (o1.time < o2.time) {
                        return 1;
                    } else if (o1.time > o2.time) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        // getView() is the layout returned by onCreateView, so it is non-null here.
        mRecyclerView = getView().findViewById(R.id.page_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull MyAdapter.MyViewHolder holder, int position) {
            // The top line is the script text; the second is "[time] result", with the time
            // formatted by DebugUtils from the entry's millisecond value.
            holder.tvJs.setText(jsInfos.get(position).jsScript);
            holder.tvJsError.setText("[" + DebugUtils.formatTimeInMillis(jsInfos.get(position).time) + "] "
                    + jsInfos.get(position).jsResult);
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mrn_prefetch_js_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counted live from the shared list rather than from a snapshot taken at setup.
            return jsInfos.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvJs;
            TextView tvJsError;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvJs = itemView.findViewById(R.id.text_js);
                tvJsError = itemView.findViewById(R.id.js_error);
            }
        }
    }
}
