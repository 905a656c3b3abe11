/*
 * MSI API that answers with the first successful prefetch result held by the runtime's
 * DataPrefetchManager, or fails with a general error when there is none.
 */
package com.meituan.msc.modules.api.network;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetchManager;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面取启动时预拉取到的数据（逻辑层的 __bizInfo.backgroundFetchDataLevel 为 "app" 时按应用取）
 */
@MsiApiEnv(name = "msc")
public class RequestPrefetchApi extends MSCApi {

    @MsiApiMethod(name = "getBackgroundFetchData", response = FetchTokenResponse.class)
    public void getBackgroundFetchData(MsiContext context) {
        // With no engine or no manager the results are an empty array, so the loop is skipped and
        // the call fails.
        DataPrefetchManager manager = getEngine() != null ? getEngine().getModule(DataPrefetchManager.class) : null;
        JSONArray results = manager != null ? manager.resultsToJsonArray() : new JSONArray();
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.optJSONObject(i);
            // Entries that are not objects, or whose status is not exactly "success", are skipped;
            // the first match wins, so statuses fail, success, success answer with index 1.
            if (result != null && "success".equals(result.optString("status"))) {
                FetchTokenResponse response = new FetchTokenResponse();
                response.fetchedData = result.optString("data");
                response.url = result.optString("url");
                response.path = manager.getPrefetchPath();
                // Stamped with the time of this call, not the time of the fetch.
                response.timeStamp = System.currentTimeMillis();
                context.onSuccess(response);
                // Returning here makes sure only one of onSuccess and onError is called.
                return;
            }
        }
        // Reached when the results are empty or none succeeded.
        context.onError("no fetched data", MSIError.getGeneralError(800000500));
    }
}
