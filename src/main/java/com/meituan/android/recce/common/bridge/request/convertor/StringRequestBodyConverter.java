/*
 * Returns each String exactly as given, with no encoding or trimming, for the String values the
 * factory routes here.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;

public final class StringRequestBodyConverter implements Converter<String, String> {

    @Override
    public final String convert(String value) throws IOException {
        return value;
    }
}
