/*
 * Turns the outcome of a document prefetch request into one result, sent through the owning
 * DocPrefetchLifecycle and keyed by the configured prefetch URL. Network errors, a null call or
 * response, a non-200 code, a null body and a body that cannot be read all go to onFailure, which
 * reports code 502. Only a readable 200 body is reported as a success.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.util.Objects;

final class DocPrefetchCallback implements Callback<ResponseBody>{
    final DocPrefetchLifecycle owner;
    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable th) {
        // A null throwable yields an empty message instead of an exception.
        String msg = th != null ? th.getMessage() : "";
        int prefetchCode = DocPrefetchPlugin.PREFETCH_CODE;
        this.owner.sendResult(this.owner.config.getDocPrefetchUrl(), 502, msg, null, null);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Goes through onFailure so that a missing call or response is reported as a 502, like any
        // other failure.
        if (call == null || response == null) {
            IOException exception = new IOException("call or response is null.");
            onFailure(null, exception);
            return;
        }
        int code = response.code();
        String msg = response.message();
        boolean isSuccessAndNotNull = (code == 200) & (response.body() != null);
        if (isSuccessAndNotNull) {
            MapUtils.JsonBuilder jsonBuilder = new MapUtils.JsonBuilder();
            String bodyStr;
            try {
                bodyStr = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            // The raw body text is wrapped as {"content": body} and sent as data with empty
            // options and code 200.
            jsonBuilder.add("content", bodyStr);
            JsonObject resultObj = jsonBuilder.build();
            int prefetchCode = DocPrefetchPlugin.PREFETCH_CODE;
            this.owner.config.getDocPrefetchUrl();
            Objects.toString(resultObj);
            NeoRuntime.getRuntimeContext().getServiceManager().getLogger().log("#docPrefetch request success", DocPrefetchPlugin.TAG);
            this.owner.sendResult(this.owner.config.getDocPrefetchUrl(), 200, msg, new JsonObject(), resultObj);
        }
        else {
            IOException exception = new IOException("Unrecognized HTTP code.");
            onFailure(call, exception);
        }
    }

    DocPrefetchCallback(DocPrefetchLifecycle docPrefetchLifecycle) {
        this.owner = docPrefetchLifecycle;
    }
}
