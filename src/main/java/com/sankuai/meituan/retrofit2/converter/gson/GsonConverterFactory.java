/*
 * Lets Gson turn request and response bodies to and from JSON. Each converter method looks up the
 * TypeAdapter for the declared type from the one shared Gson instance, then hands that adapter and
 * the Gson instance to a request or response converter.
 */
package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * GSON转换工厂
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Shared by every converter this factory builds, and never null after construction.
     */
    private final Gson gson;

    /**
     * 创建实例
     * @param gson gson
     */
    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * 创建实例
     * @return 实例
     */
    public static GsonConverterFactory create() {
        // Uses a default Gson instance with no custom type adapters.
        return create(new Gson());
    }

    /**
     * 创建实例
     * @param gson gson
     * @return 实例
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once when the converter is built, and each later conversion
        // reuses it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
