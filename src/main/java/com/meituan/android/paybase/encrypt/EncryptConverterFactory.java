package com.meituan.android.paybase.encrypt;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns String request parameters into text through {@link EncryptingStringConverter}, so that
 * the {@link Encrypt} ones are marked for encryption.
 */
public final class EncryptConverterFactory extends Converter.Factory {
    private final Context context;

    public EncryptConverterFactory(Context context) {
        this.context = context;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return type == String.class ? new EncryptingStringConverter(annotations, context) : null;
    }
}
