package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory which reads and writes XML bodies.
 *
 * <p>Different from other converter factories, the default body media type is Content-Type: application/json.
 *
 */
@Deprecated
public final class XmlConverterFactory extends Converter.Factory {
    /**
     * Create a new xml converter factory.
     *
     * @return xml converter.
     */
    public static XmlConverterFactory create() {
        // Each call returns a new instance. The factory holds no state, so one instance can be
        // shared by several Retrofit builders.
        return new XmlConverterFactory();
    }

    private XmlConverterFactory() {}

// -- Request Body Converter -----------------------------------------------------------

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Parameterized types such as List<Foo> are declined by returning null, so Retrofit tries
        // the next registered factory.
        if (!(type instanceof Class)) {
            return null; // 如果不是class类型时, 使用下一个转换器
        }

        return new XmlRequestBodyConverter<>();
    }

// -- Response Body Converters ---------------------------------------------------------

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class)) {
            return null; // 如果不是class类型时, 使用下一个转换器
        }

        @SuppressWarnings("unchecked") // We check above that this is a class.
                Class<Object> c = (Class<Object>) type;
        // The converter is bound to this exact class and builds its result through that class's
        // no-arg constructor.
        return new XmlResponseBodyConverter<>(c);
    }
}
