/*
 * Compares what the KNB JS bridge reports with what the prefetch provider returns for the same
 * method and key, and lists one row per key. It does this for a fixed list of nine bridge methods.
 * onActivityCreated builds the list, creates a main-thread Handler and runs knbCompare on a single
 * background thread. For each method, knbCompare calls knb, which invokes the bridge and blocks up
 * to one second for a reply. It then asks DefaultPrefetchProvider for each data key in that reply,
 * recording whether the two strings match and how long the provider took. Rows come back through
 * the Handler, so knbList is only changed on the main thread, where the adapter reads it.
 */
package com.meituan.android.mrn.pndebug;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.CommonJsHost;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.meituan.android.mrn.prefetch.DefaultPrefetchProvider;
import com.meituan.android.mrn.prefetch.IPrefetchProvider;
import com.meituan.android.mrn.prefetch.debug.R;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.android.knb.KNBInitCallback;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KNBFragment extends Fragment {

    /**
     * Static, so it is shared by all instances and incremented per invoke, giving each bridge call
     * in the process its own callback id.
     */
    private static int callbackId;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    List<KNBItem> knbList;
    private List<String> knbWhiteList;
    private Handler handler;
    private ExecutorService mThreadExecutor;

    /**
     * Runs on the background executor and blocks up to one second per method, so it must stay off
     * the main thread. Any exception, such as a JSONException while reading the reply, ends the
     * loop and skips the remaining methods.
     */
    private void knbCompare() {
        try {
            knbWhiteList = Arrays.asList("getCityInfo", "getAppInfo", "getDeviceInfo", "getUserInfo", "getLocation",
                    "getWifiInfo", "getNetworkType", "getNetworkTime", "getFingerprint");
            IPrefetchProvider provider = new DefaultPrefetchProvider();
            for (String method : knbWhiteList) {
                // Filled off the main thread and handed over whole in the posted runnable, so
                // knbList itself is never touched on this thread.
                final List<KNBItem> methodItems = new ArrayList<>();
                JSONObject jsonObject = knb(getActivity(), method);
                if (jsonObject != null) {
                    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        // These four keys are bridge bookkeeping rather than data, so they are
                        // skipped and not compared.
                        if ("callbackId".equals(key) || "result".equals(key) || "status".equals(key)
                                || "errorCode".equals(key)) {
                            continue;
                        }
                        String knbResult = jsonObject.getString(key);
                        // Only the provider call is timed; the bridge wait inside knb is not part
                        // of spendTime.
                        long startTime = System.currentTimeMillis();
                        Object ret = provider.msi(null, method, key, null, null);
                        String mrnResult = ret == null ? null : ret.toString();
                        long consumeTime = System.currentTimeMillis() - startTime;
                        KNBItem knbItem = new KNBItem();
                        knbItem.spendTime = consumeTime;
                        // Compared as strings: the provider value's toString against the reply
                        // value's getString. A provider Integer 1 against a reply "1" gives
                        // "1".equals("1"), which counts as a match, while a null provider result
                        // always counts as a mismatch.
                        if (mrnResult == null || !mrnResult.equals(knbResult)) {
                            knbItem.content = "method:" + method + "  key:" + key + " provider result:" + mrnResult
                                    + " knb result:" + knbResult;
                            knbItem.isEqual = false;
                            methodItems.add(knbItem);
                        } else {
                            knbItem.content = "method:" + method + "  key:" + key + "  value:" + knbResult;
                            knbItem.isEqual = true;
                            methodItems.add(knbItem);
                        }
                    }
                } else {
                    // A null reply means no bridge callback arrived within the wait. This row
                    // keeps spendTime at 0, so its time shows black while its text shows red.
                    KNBItem item = new KNBItem();
                    item.content = "method:" + method + "  Timeout";
                    item.isEqual = false;
                    methodItems.add(item);
                }
                // Appends all of that method's rows on the main thread and notifies once per method.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        knbList.addAll(methodItems);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mrn_prefetch_knb_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        knbList = new ArrayList<>();
        mRecyclerView = getView().findViewById(R.id.knb_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Created here on the main thread, so the runnables posted from knbCompare run there. Both
        // this handler and knbList must exist before the task is submitted below.
        handler = new Handler();
        // A single worker thread, so the methods are compared one at a time in list order.
        mThreadExecutor = Jarvis.newSingleThreadExecutor("network_prefetch");
        mThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                knbCompare();
            }
        });
    }

    /**
     * Returns the bridge reply for this call, or null when none arrives within one second. If no
     * JS bridge performer exists yet, it first runs the pending KNB init callback with this
     * activity. It then clears that callback so the init runs at most once.
     */
    public JSONObject knb(Activity activity, String methodName) {
        if (BridgeManager.getJSBPerformer() == null) {
            KNBInitCallback initCallback = KNBWebManager.getInitCallback();
            if (initCallback != null) {
                initCallback.init(activity);
                KNBWebManager.setInitCallback(null);
            }
        }
        // A minimal host for the bridge; its screen-capture hook does nothing.
        CommonJsHost jsHost = new CommonJsHost(activity) {

            @Override
            public void getCapture(String s, CaptureJsHandler.BitmapCallbackListener bitmapCallbackListener) {

            }
        };

        // Counted down by the bridge callback, while the calling thread waits on it below.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A fresh holder for each invoke so a reply from an earlier method or another run is never
        // returned for this one.
        final JSONObject[] reply = new JSONObject[1];
        BridgeManager jsBridge = new BridgeManager(jsHost, new JsCallback() {
            @Override
            public void jsCallback(JSONObject jsonObject) {
                reply[0] = jsonObject;
                countDownLatch.countDown();
            }
        });
        // Passes an empty JSON object as arguments. The id is read before the increment, so the
        // first call in the process uses "0".
        jsBridge.invoke(methodName, "{}", String.valueOf(callbackId++));
        try {
            // Waits at most 1000 ms. On timeout or interrupt it carries on and returns whatever
            // the holder has, which is null unless a reply arrived.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The bridge is torn down after the wait, whether or not a reply came.
        jsBridge.destory();
        return reply[0];
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull MyAdapter.MyViewHolder holder, int position) {
            KNBItem item = knbList.get(position);
            holder.tvContent.setText(item.content);
            holder.tvTime.setText("time:" + item.spendTime + "ms");
            // A provider call over 10 ms is flagged in red, so 12 ms shows red and 10 ms shows
            // black.
            if (item.spendTime > 10) {
                holder.tvTime.setTextColor(Color.RED);
            } else {
                holder.tvTime.setTextColor(Color.BLACK);
            }
            // Red content marks either a value mismatch or a timeout row.
            if (item.isEqual) {
                holder.tvContent.setTextColor(Color.BLACK);
            } else {
                holder.tvContent.setTextColor(Color.RED);
            }
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mrn_prefetch_knb_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return knbList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvContent;

            TextView tvTime;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(R.id.content);
                tvTime = itemView.findViewById(R.id.time);
            }
        }
    }

    /**
     * One row. content is the text shown, isEqual picks black or red for that text, and spendTime
     * is the provider call's duration in ms.
     */
    static class KNBItem {
        String content;
        boolean isEqual;
        long spendTime;
    }
}
