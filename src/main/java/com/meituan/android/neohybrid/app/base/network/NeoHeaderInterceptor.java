/*
 * Moves two internal headers, neo_kernel_type and neo_user_agent, from the request into its JSON
 * body before sending. Each is stripped from the outgoing headers when found. When a kernel type
 * was given and the body parses to a JSON object, both are written as nbContainer and userAgent
 * inside an nbParams object. A request without a kernel type, or with a body that is not a JSON
 * object, keeps its original body.
 */
package com.meituan.android.neohybrid.app.base.network;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class NeoHeaderInterceptor implements Interceptor {
    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request req = chain.request();
        Request.Builder builder = req.newBuilder();

        String kernel = "";
        for (int i = 0; i < req.headers().size(); i++) {
            // Names compare case-sensitively, and only the first match is taken.
            if (req.headers().get(i).getName().equals("neo_kernel_type")) {
                kernel = req.headers().get(i).getValue();
                builder.removeHeader("neo_kernel_type");
                break;
            }
        }
        String userAgent = "";
        // A missing neo_user_agent leaves userAgent empty, so an empty string is written into
        // nbParams.
        for (int i = 0; i < req.headers().size(); i++) {
            if (req.headers().get(i).getName().equals("neo_user_agent")) {
                userAgent = req.headers().get(i).getValue();
                builder.removeHeader("neo_user_agent");
                break;
            }
        }
        RequestBody body;
        if (TextUtils.isEmpty(kernel)) {
            body = req.body();
        } else {
            if (MapUtils.isJsonRequest(req)) {
                JsonElement jsonElement = MapUtils.parseBody(req.body());
                if (jsonElement instanceof JsonObject) {
                    JsonObject paramJsonObject = (JsonObject) jsonElement;
                    // An existing nbParams is reused and only its two keys are set. For example,
                    // {"nbParams":{"a":1}} with kernel "webview" and no user agent becomes
                    // {"nbParams":{"a":1,"nbContainer":"webview","userAgent":""}}.
                    if (!paramJsonObject.has("nbParams")) {
                        paramJsonObject.add("nbParams", new JsonObject());
                    }
                    paramJsonObject.getAsJsonObject("nbParams").addProperty("nbContainer", kernel);
                    paramJsonObject.getAsJsonObject("nbParams").addProperty("userAgent", userAgent);
                    // The body is rebuilt from the changed tree; every other branch reuses the
                    // original body object.
                    body = MapUtils.createJsonBody(jsonElement);
                } else {
                    body = req.body();
                }
            } else {
                body = req.body();
            }
        }

        return chain.proceed(builder.body(body).build());
    }
}
