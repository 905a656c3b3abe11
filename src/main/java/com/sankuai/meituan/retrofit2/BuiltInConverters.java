/*
 * Converter factory that answers only a few exact types and returns null for every other one,
 * which is how the Factory contract declines a type.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Hands ResponseBody, RequestBody and String through without a converter factory.
 */
final class BuiltInConverters extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An identity match, so subclasses of ResponseBody do not match; the body is returned as
        // is, and because HttpCall closes a converted body only when the result differs from it,
        // this body stays open for the caller.
        if (type == ResponseBody.class) {
            return new Converter<ResponseBody, ResponseBody>() {
                @Override
                public ResponseBody convert(ResponseBody value) {
                    return value;
                }
            };
        }
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into a String; HttpCall closes the body afterwards
                    // since the result is not the body.
                    return value.string();
                }
            };
        }
        if (type == Void.class) {
            return new Converter<ResponseBody, Void>() {
                @Override
                public Void convert(ResponseBody value) {
                    // There is nothing to convert, so the body is closed here and the value is
                    // null.
                    value.close();
                    return null;
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Any Class assignable to RequestBody, such as FormBody, passes through untouched; a
        // parameterized type is not a Class and is declined.
        if (type instanceof Class && RequestBody.class.isAssignableFrom((Class<?>) type)) {
            return new Converter<RequestBody, RequestBody>() {
                @Override
                public RequestBody convert(RequestBody value) {
                    return value;
                }
            };
        }
        return null;
    }
}
