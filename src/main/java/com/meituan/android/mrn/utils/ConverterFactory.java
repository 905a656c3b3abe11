package com.meituan.android.mrn.utils;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * The converter MRN's requests use when the host sets none: Gson, with MRN's Gson.
 */
public final class ConverterFactory {
    private static volatile Converter.Factory sInstance;

    private ConverterFactory() {
    }

    public static Converter.Factory getInstance() {
        if (sInstance == null) {
            synchronized (ConverterFactory.class) {
                if (sInstance == null) {
                    sInstance = GsonConverterFactory.create(ConversionUtil.getGson());
                }
            }
        }
        return sInstance;
    }
}
