/*
 * Schedules each request's interceptor chain on a thread chosen per API. A `PriorityRunnable`
 * builds its chain when it is constructed. On `execute` it runs on the UI thread or on the
 * serialized executor. Otherwise it uses its given executor, falling back to a shared pool whose
 * priority queue orders waiting tasks by comparing their requests. `run` drives the chain and
 * turns an `ApiException` into a negative callback.
 */
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiCallManager;
import com.meituan.msi.api.ApiManager;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.util.MSIExecutors;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 接口并发支持
 */
public class ConcurrentSupport {
    /**
     * `PriorityBlockingQueue` is unbounded despite the initial capacity of 100, so tasks wait
     * rather than being rejected. Its elements must be comparable, which `PriorityRunnable` is.
     */
    private static final BlockingQueue<Runnable> priorityQueue =
            new PriorityBlockingQueue<>(100);
    /**
     * For example, 8 processors give 9 threads. Core and maximum sizes are equal, so the pool
     * never grows past this.
     */
    private static final int coreSize = Runtime.getRuntime().availableProcessors() + 1;
    private static final ExecutorService default_executorService = Jarvis.newThreadPoolExecutor("msi",
            coreSize, coreSize,
            0L, TimeUnit.MILLISECONDS,
            priorityQueue);

    public static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final ApiRequest<?> mRequest;
        private final ApiCallManager mApiCallManager;
        private final BaseInterceptorChain mChain;
        private final Executor executorService;

        public PriorityRunnable(ApiRequest<?> request, List<ApiInterceptor> interceptors,
                                ApiCallManager apiCallManager, MsiPermissionGuard msiPermissionGuard, Executor executor) {
            mRequest = request;
            mApiCallManager = apiCallManager;
            // The chain is built eagerly; hooks given later through `setApiHookInterceptor` take
            // effect only if set before `execute`.
            mChain = BaseInterceptorChain.generateInterceptor(request, interceptors, apiCallManager,
                    msiPermissionGuard);
            if (executor == null) {
                executorService = default_executorService;
            } else {
                executorService = executor;
            }
        }

        public void execute() {
            // The lookup key is scope concatenated with name, for example scope "a" and name "b"
            // give "ab". The UI-thread check wins over the serialized one.
            if (ApiManager.shouldRunOnUIThread(
                    mRequest.getScope() + mRequest.getName(),
                    mRequest.getSource(),
                    mRequest.getChannel())) {
                MSIExecutors.runOnUI(this);
            } else if (ApiManager.shouldRunOnSerializedThread(mRequest.getScope() + mRequest.getName(),
                    mRequest.getSource(),
                    mRequest.getChannel())) {
                MSIExecutors.Serialized.submit(this);
            } else {
                // Reached only when neither special thread is required; this is the caller's
                // executor or the shared pool.
                executorService.execute(this);
            }
        }

        @Override
        public void run() {
            try {
                // The returned response is discarded; results reach the caller only through the
                // request callback. Only `ApiException` is caught.
                mChain.proceed(mRequest);
            } catch (ApiException e) {
                // General error 57992 is the fallback when the exception carries no error of its
                // own.
                MSIError error = MSIError.getApiThrowableError(e, MSIError.getGeneralError(57992));
                ApiResponse<?> apiResponse = ApiResponse.negativeResponse(mRequest, e, ApiResponse.InvokeType.callbackValue, error);
                ApiResponse.notifyNegativeResult(mRequest.callback(), apiResponse);
            }
        }

        @Override
        public int compareTo(PriorityRunnable comparison) {
            // Ordering is delegated to `ApiRequest.compareTo`; the shared queue hands out the
            // least element first.
            return mRequest.compareTo(comparison.mRequest);
        }

        public void setApiHookInterceptor(Map<String, ApiHook<?>> map) {
            mChain.setApiHookInterceptor(map);
        }
    }


}
