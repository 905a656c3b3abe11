/*
 * Serializes a request object to UTF-8 JSON with a type adapter and wraps the bytes as a request
 * body labelled application/json.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.recce.utils.GsonProvider;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okio.Buffer;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public final RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes to UTF-8 regardless of the platform default charset, matching the
        // charset named in the content type below.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
        JsonWriter jsonWriter = GsonProvider.getGson().newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer chain into the buffer; reading the bytes before this could
        // miss characters still held by the OutputStreamWriter.
        jsonWriter.close();
        return RequestBodyBuilder.build(buffer.readByteArray(), "application/json; charset=UTF-8");
    }
}
