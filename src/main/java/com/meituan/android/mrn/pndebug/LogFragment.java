/*
 * Shows DebugManager's log entries with checkbox filters by category. Each of the six checkboxes
 * stores its state in a flag and calls updateLogList. That method fetches the log list and sorts
 * it newest first on API 24 and above. It then either shows the list whole when the all flag is
 * set, or builds a new list from the entries whose text starts with each selected category prefix.
 * The adapter reads logList on each bind and count, and updateLogList refreshes the adapter after
 * every rebuild.
 */
package com.meituan.android.mrn.pndebug;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.meituan.android.mrn.prefetch.debug.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    List<DebugManager.LogInfo> logList;
    /**
     * Mirror the checkboxes; when isCheckAll is true the five category flags are ignored.
     */
    boolean isCheckAll;
    boolean isCheckDisk;
    boolean isCheckModel;
    boolean isCheckCal;
    boolean isCheckProcess;
    boolean isMisMatch;
    CheckBox checkAll;
    CheckBox checkDisk;
    CheckBox checkModel;
    CheckBox checkCal;
    CheckBox checkProcess;
    CheckBox misMatch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mrn_prefetch_log_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkAll = getView().findViewById(R.id.all);
        checkDisk = getView().findViewById(R.id.disk);
        checkModel = getView().findViewById(R.id.model);
        checkCal = getView().findViewById(R.id.calculate);
        checkProcess = getView().findViewById(R.id.process);
        misMatch = getView().findViewById(R.id.mismatch);
        // Each listener only fires on changes made after it is registered, not for the checked
        // state the layout starts with.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckAll = isChecked;
                updateLogList();
            }
        });
        checkDisk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckDisk = isChecked;
                updateLogList();
            }
        });
        checkModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckModel = isChecked;
                updateLogList();
            }
        });
        checkCal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckCal = isChecked;
                updateLogList();
            }
        });
        checkProcess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckProcess = isChecked;
                updateLogList();
            }
        });
        misMatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMisMatch = isChecked;
                updateLogList();
            }
        });
        mRecyclerView = getView().findViewById(R.id.log_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The flag is set directly rather than by checking the box, so no listener runs and the
        // first list shows every entry. updateLogList calls mAdapter, so this first call has to
        // come after the adapter is set.
        isCheckAll = true;
        updateLogList();
    }

    /**
     * Case-sensitive prefix match that keeps the source order; an empty input gives an empty
     * result.
     */
    private List<DebugManager.LogInfo> filterLogList(List<DebugManager.LogInfo> list, String pre) {
        List<DebugManager.LogInfo> logInfos = new ArrayList<>();
        for (DebugManager.LogInfo logInfo : list) {
            if (logInfo.log.startsWith(pre)) {
                logInfos.add(logInfo);
            }
        }
        return logInfos;
    }

    private void updateLogList() {
        List<DebugManager.LogInfo> list = DebugManager.getInstance().getLogList();
        // List.sort needs API 24; below that the order is whatever getLogList returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list.sort(new Comparator<DebugManager.LogInfo>() {
                @Override
                public int compare(DebugManager.LogInfo o1, DebugManager.LogInfo o2) {
                    // Newest first: for times 100 and 200, compare(100, 200) returns 1, placing
                    // 200 ahead.
                    if (o1.time - o2.time < 0) {
                        return 1;
                    } else if (o1.time - o2.time > 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        if (isCheckAll) {
            // The fetched list itself, not a copy.
            logList = list;
        } else {
            // With no category selected this stays empty. No two of the five prefixes can both
            // start the same string, so no entry is added twice.
            logList = new ArrayList<>();
            if (isCheckDisk) {
                logList.addAll(filterLogList(list, "Disk"));
            }
            if (isCheckModel) {
                logList.addAll(filterLogList(list, "Model"));
            }
            if (isCheckCal) {
                logList.addAll(filterLogList(list, "Calculate"));
            }
            if (isCheckProcess) {
                logList.addAll(filterLogList(list, "Process"));
            }
            if (isMisMatch) {
                logList.addAll(filterLogList(list, "Compare"));
            }
            // Unlike the all view, the filtered view is oldest first: for times 200 and 100 the
            // comparator returns 1, so 100 comes first. This sort also interleaves the
            // per-category batches by time.
            Collections.sort(logList, new Comparator<DebugManager.LogInfo>() {
                @Override
                public int compare(DebugManager.LogInfo o1, DebugManager.LogInfo o2) {
                    return o1.time - o2.time > 0 ? 1 : (o1.time == o2.time ? 0 : -1);
                }
            });
        }
        // A full refresh, because the list may have been replaced or entirely rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    private String getLogStr(DebugManager.LogInfo log) {
        // Row text is "[time] message", with the time formatted by DebugUtils from the entry's
        // milliseconds.
        return "[" + DebugUtils.formatTimeInMillis(log.time) + "] " + log.log;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull MyAdapter.MyViewHolder holder, int position) {
            holder.tvLog.setText(getLogStr(logList.get(position)));
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mrn_prefetch_log_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvLog;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvLog = itemView.findViewById(R.id.text_log);
            }
        }
    }
}
