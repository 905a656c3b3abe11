/*
 * Holds BodyCallback, a Retrofit callback for requests whose body is read as raw text. On a
 * successful response with a body, the text goes to the subclass's handleConfigBody. A missing or
 * unsuccessful response, a read error or a network failure is only logged through ErrorLogger.
 */
package com.sankuai.eh.component.service.database;

import com.sankuai.eh.component.service.tools.ErrorLogger;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

/**
 * Callbacks of the EH service requests.
 */
public final class ApiCallbacks {

    private ApiCallbacks() {
    }

    /** Hands a successful response's body text to handleConfigBody; failures are logged. */
    public abstract static class BodyCallback implements Callback<ResponseBody> {

        public abstract void handleConfigBody(String body);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // An unsuccessful response is logged the same way as a missing body, and its error
            // body is not read.
            if (response == null || !response.isSuccessful() || response.body() == null) {
                ErrorLogger.log("ApiCallbacks", "no body");
                return;
            }
            try {
                // Only IOException is caught here; anything thrown by handleConfigBody itself
                // propagates out of onResponse.
                handleConfigBody(response.body().string());
            } catch (java.io.IOException e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            ErrorLogger.log(t);
        }
    }
}
