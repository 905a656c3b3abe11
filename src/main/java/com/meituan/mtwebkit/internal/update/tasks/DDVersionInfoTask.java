/*
 * Builds VersionService from the Retrofit instance of RetrofitTask and synchronously requests
 * mtwebview/version for the process's ABI, returning the parsed body.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.update.model.VersionInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/** Asks the update server which core version it serves for this process's ABI. */
public class DDVersionInfoTask extends BaseTask<VersionInfo> {

    interface VersionService {
        @GET("mtwebview/version")
        Call<VersionInfo> getVersion(@Query("abi") String abi);
    }

    @Depend
    private RetrofitTask retrofitTask;

    @Override
    protected final Object doWork() throws Throwable {
        // A failed RetrofitTask yields null, so the call below throws, and getResult records that
        // as this task's error.
        Retrofit retrofit = (Retrofit) retrofitTask.getResult();
        return retrofit.create(VersionService.class)
                .getVersion(MTWebViewUtils.is64Bit() ? "arm64" : "arm").execute().body();
    }
}
