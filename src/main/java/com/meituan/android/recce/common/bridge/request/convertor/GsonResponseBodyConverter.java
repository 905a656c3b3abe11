/*
 * Turns a response body into the target type by reading it whole as a string and parsing it with
 * the shared Gson instance. A missing or empty body is reported as an IOException instead of being
 * parsed.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.GsonProvider;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;

/**
 * Retrofit请求到的bridge数据的转换器
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeToken<T> typeToken;

    private String path;


    public GsonResponseBodyConverter(TypeToken<T> typeToken, String path) {
        this.typeToken = typeToken;
        this.path = path;
    }

    @Override
    public final T convert(ResponseBody value) throws IOException {

        System.currentTimeMillis();

        try {
            if (value == null) {
                throw new IOException("Failed to get response's entity");
            }

            String body = value.string();

            // An empty string would make Gson return null, so it is rejected here; a JSON literal
            // null still parses to null.
            if (body == null || body.length() == 0) {
                throw new IOException("Failed to get response's entity");
            }
            return GsonProvider.getGson().fromJson(body, typeToken.getType());

        } finally {

            TextUtils.isEmpty(path);

        }
    }


}
