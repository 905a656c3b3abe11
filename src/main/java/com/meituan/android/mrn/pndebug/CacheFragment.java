/*
 * Shows the prefetch cache as a scrolling list of page headers, each followed by that page's
 * request models. The fragment takes DebugManager's valid page list once, in onActivityCreated,
 * and flattens it into cacheItems, which the inner adapter then reads for its count, row types and
 * binding. Each request row shows its URL, time saved and an expiry countdown, and has a button
 * that expands or collapses a detail text. The per-row expand state lives in the CacheItem, so it
 * survives view recycling.
 */
package com.meituan.android.mrn.pndebug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.meituan.android.mrn.prefetch.PrefetchModel;
import com.meituan.android.mrn.prefetch.PrefetchUtils;
import com.meituan.android.mrn.prefetch.debug.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheFragment extends Fragment {

    /**
     * Row type codes: getCacheItems stores them in CacheItem.type, getItemViewType returns them,
     * and onCreateViewHolder picks the header or item layout from them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;

    /**
     * The flattened rows the adapter indexes by position; it is null until onActivityCreated fills
     * it.
     */
    List<CacheItem> cacheItems;

    /**
     * One list row; isOpen is the expanded state of a request row and is toggled by its button.
     */
    class CacheItem {
        int type;
        boolean isOpen;
        PrefetchModel model;

        public CacheItem(int type, PrefetchModel model) {
            this.type = type;
            this.model = model;
        }
    }

    /**
     * Pages with models [A,B] and [C] give five rows: header(A), A, B, header(C), C; empty pages
     * add nothing, not even a header.
     */
    private List<CacheItem> getCacheItems() {
        List<List<PrefetchModel>> pageList = DebugManager.getInstance().getValidPageList();
        List<CacheItem> cacheItems = new ArrayList<>();
        for (List<PrefetchModel> modelList : pageList) {
            if (modelList.size() > 0) {
                // The header reuses the page's first model only to read its schemaUrl.
                cacheItems.add(new CacheItem(TYPE_HEADER, modelList.get(0)));
                for (PrefetchModel model : modelList) {
                    cacheItems.add(new CacheItem(TYPE_ITEM, model));
                }
            }
        }
        return cacheItems;
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Builds the multi-line detail text for an expanded row; the failure reason appears only
         * when statisticsValid is false.
         */
        private String getModelContent(PrefetchModel model) {
            JSONObject requestJson = PrefetchUtils.transformToJson(model.requestMap);
            StringBuffer sb = new StringBuffer();
            sb.append("请求URL：" + model.fullUrl + "\n");
            sb.append("所属页面：" + model.schemaUrl + "\n");
            sb.append("Model状态：" + model.prefetchStatus + "\n");
            sb.append("开始处理时间：" +  DebugUtils.formatTimeInMillis(model.prefetchTime)+ "\n");
            sb.append("请求开始时间：" +  DebugUtils.formatTimeInMillis(model.requestStartTime) + "\n");
            sb.append("请求完成时间：" +  DebugUtils.formatTimeInMillis(model.requestEndTime) + "\n");
            sb.append("业务测请求时间：" +  DebugUtils.formatTimeInMillis(model.receiveTime) + "\n");
            // Expiry is the cache start time plus the cache duration.
            sb.append("过期时间：" +  DebugUtils.formatTimeInMillis(model.cacheStartTime + model.cacheTime) + "\n");
            sb.append("缓存模式：" + model.cacheMode + "\n");
            sb.append("是否有效：" + model.statisticsValid + "\n");
            if (!model.statisticsValid) {
                sb.append("失败原因：" + model.availability + "\n");
            }
            sb.append("是否等待：" + model.statisticsReady + "\n");
            sb.append("串行请求提供：" + model.provide + "\n");
            sb.append("串行请求依赖：" + model.consumeList + "\n");
            sb.append("请求配置JSON：" + model.requestJson + "\n");
            sb.append("请求数据：" + requestJson + "\n");
            sb.append("网络返回：" + model.result + "\n");
            return sb.toString();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final CacheItem cacheItem = cacheItems.get(position);
            final PrefetchModel model = cacheItem.model;
            // The holder class follows getItemViewType, so header rows always get a
            // HeaderViewHolder here.
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).tvPage.setText("页面：" + model.schemaUrl);
            } else {
                ((ItemViewHolder) holder).tvRequest.setText(model.fullUrl);
                ((ItemViewHolder) holder).tvReduce.setText("请求提速：" + model.getReduceTime() + "ms");

                // Remaining seconds are the cache duration minus the time elapsed since
                // cacheStartTime: with cacheTime 30000 and 12500 ms elapsed this gives 17.5, shown
                // with at most two decimals; the value goes negative once past expiry.
                double second = (model.cacheTime - (System.currentTimeMillis() - model.cacheStartTime)) * 1.0 / 1000;
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(2);
                String secondString = String.valueOf(format.format(second));
                // The label is chosen by isDataNoExpired, not by the sign of the computed seconds.
                String validString = !model.isDataNoExpired() ? "已过期" : ("再过" + secondString + "秒过期");
                ((ItemViewHolder) holder).tvValid.setText(validString);
                if (cacheItem.isOpen) {
                    ((ItemViewHolder) holder).btnAction.setText("收起");
                    ((ItemViewHolder) holder).tvContent.setText(getModelContent(model));
                    ((ItemViewHolder) holder).tvContent.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).btnAction.setText("展开");
                    ((ItemViewHolder) holder).tvContent.setVisibility(View.GONE);
                }
                ((ItemViewHolder) holder).btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cacheItem.isOpen = !cacheItem.isOpen;
                        notifyItemChanged(position);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any value other than TYPE_HEADER gets the request-row layout.
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mrn_prefetch_cache_header_item, parent, false));
            } else {
                return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mrn_prefetch_cache_item, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return cacheItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return cacheItems.get(position).type;
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView tvPage;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                tvPage = itemView.findViewById(R.id.text_page);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvRequest;
            TextView tvValid;
            TextView tvReduce;
            Button btnAction;
            TextView tvContent;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvRequest = itemView.findViewById(R.id.text_request);
                tvValid = itemView.findViewById(R.id.text_valid);
                tvReduce = itemView.findViewById(R.id.text_reduce);
                btnAction = itemView.findViewById(R.id.btn_action);
                tvContent = itemView.findViewById(R.id.text_content);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The rows must exist before the adapter is attached, since getItemCount reads cacheItems
        // directly.
        cacheItems = getCacheItems();

        // getView() is the layout that onCreateView returned.
        mRecyclerView = getView().findViewById(R.id.page_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container here; the fragment's own lifecycle
        // adds it.
        return inflater.inflate(R.layout.mrn_prefetch_page_fragment, container, false);
    }
}
