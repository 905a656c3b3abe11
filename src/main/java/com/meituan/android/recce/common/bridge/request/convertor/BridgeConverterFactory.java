/*
 * Supplies the Gson-based converters this network layer plugs into Retrofit. JSON request bodies
 * come from the shared Gson instance's adapter for the declared type. Response bodies are parsed
 * by GsonResponseBodyConverter, together with the path read from the method's @POST annotation.
 * String values headed for string form pass through unchanged. Every Gson use goes through
 * GsonProvider.getGson(), so serialization settings stay in one place.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.GsonProvider;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Base bridge转换器
 */
public final class BridgeConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // Methods without @POST, or with no annotations at all, get an empty path.
        String requestPath = getPathString(annotations);
        TypeToken<?> typeToken = TypeToken.get(type);
        return new GsonResponseBodyConverter<>(typeToken, requestPath);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        TypeAdapter<?> adapter = GsonProvider.getGson().getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(adapter);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for any other type declines it, leaving that conversion to other
        // converters.
        if (type == String.class) {
            return new StringRequestBodyConverter();
        }
        return null;
    }

    /**
     * 取出Api中的Path值
     *
     * @param methodAnnotations 注解描述列表
     * @return Path值
     */
    private String getPathString(Annotation[] methodAnnotations) {
        // Scans in order and returns the first @POST value; any exception while reading the
        // annotations is swallowed and ends in the empty-string fallback.
        try {
            if (methodAnnotations != null && methodAnnotations.length > 0) {
                for (Annotation methodAnnotation : methodAnnotations) {
                    if (methodAnnotation instanceof POST) {
                        return ((POST) methodAnnotation).value();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
