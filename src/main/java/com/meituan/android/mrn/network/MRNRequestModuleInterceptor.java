package com.meituan.android.mrn.network;

import com.meituan.android.mrn.module.utils.MRNModuleCallback;

import org.json.JSONObject;

/**
 * Intercepts the requests JS makes through the MRN request module: it may answer itself or pass the request on
 * along the chain.
 */
public interface MRNRequestModuleInterceptor {
    /** The rest of the interceptor chain for one request. */
    interface Chain {
        JSONObject getRequest();

        void proceed(JSONObject request, MRNModuleCallback callback);
    }

    void intercept(Chain chain, MRNModuleCallback responseHandler);
}
