/*
 * Starts the model as an Activity. It appends the route's query parameters to the URI of the
 * target Intent, adds the router trace as an extra, and starts the Intent for a result from the
 * context's activity. The request code used is kept, so onActivityResult claims only the result
 * for that code.
 */
package com.meituan.android.payrouter.remake.modules.load;

import android.content.Intent;
import android.net.Uri;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.remake.base.ActivityResultHandler;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

import java.util.Map;

/**
 * 加载 Model 并显示在 Activity 中
 */
public final class ActivityLoadModule extends AbstractLoadModule implements ActivityResultHandler {
    /**
     * 跳转 Model 使用的 request code
     */
    private int requestCode;

    public ActivityLoadModule(RouterContext context) {
        super(context);
    }

    @Override
    public final void load(LoadData data) {
        // 合并参数到Intent中
        Intent intent = data.activity().getIntent();
        // 将路由参数拼接到Schema中
        Map<String, String> queryParams = data.activity().getQueryParams();
        if (intent != null && intent.getData() != null && !CollectionUtils.isMapEmpty(queryParams)) {
            Uri.Builder builder = intent.getData().buildUpon();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            intent.setData(builder.build());
        }
        // 把需要的必要参数放入Intent
        if (intent != null) {
            intent.putExtra("router_trace", context.getTrace());
        }

        // 启动 Model
        requestCode = data.activity().getRequestCode();
        // A request code of 0 is treated as unset and replaced by the fixed default.
        if (requestCode == 0) {
            // 未指定时使用默认 request code
            requestCode = 44032;
        }

        context.getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for the code used by the latest load; before any load, the field holds
        // 0.
        return this.requestCode == requestCode;
    }
}
