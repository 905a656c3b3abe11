package com.meituan.android.mss.net;

import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.net.error.MssErrorResponse;
import com.meituan.android.mss.utils.NetErrorCodes;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import org.json.JSONObject;

/**
 * Splits a storage call's outcome: a 2xx answer goes to {@link #onResponse(Response)}, an error
 * answer to {@link #onFailure} with the parsed server error, a transport failure with a client
 * error info (type 2, the network code of the exception).
 */
public class ResponseCallback<T> implements Callback<T> {

    public void onResponse(Response<T> response) {
    }

    public void onFailure(MssErrorInfo info, MssErrorResponse errorResponse) {
    }

    /** A JSON view of the result, for callbacks that collect one; none here. */
    public JSONObject getJsonResult() {
        return null;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponse(response);
            return;
        }
        String body = null;
        try {
            if (response.errorBody() != null) {
                body = response.errorBody().string();
            }
        } catch (Exception ignored) {
        }
        onFailure(null, new MssErrorResponse(response.code(), body));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(new MssErrorInfo(2, NetErrorCodes.toErrorCode(t), t), null);
    }
}
