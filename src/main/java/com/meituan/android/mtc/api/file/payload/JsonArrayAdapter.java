/*
 * Lets Gson carry org.json arrays by passing them through JSON text in both directions.
 */
package com.meituan.android.mtc.api.file.payload;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

/**
 * Writes an org.json array as the JSON array it holds.
 */
public class JsonArrayAdapter extends TypeAdapter<JSONArray> {

    @Override
    public void write(JsonWriter out, JSONArray value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Reparsing the array's text into a Gson tree emits it as a nested array, not as a
            // quoted string.
            Streams.write(JsonParser.parseString(value.toString()), out);
        }
    }

    @Override
    public JSONArray read(JsonReader in) throws IOException {
        try {
            return new JSONArray(JsonParser.parseReader(in).toString());
        } catch (JSONException e) {
            // Input that is not an array makes JSONArray throw; it is rethrown as the IOException
            // that read declares.
            throw new IOException(e);
        }
    }
}
