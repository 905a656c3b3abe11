package com.meituan.android.paybase.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map whose numbers keep their form: whole numbers become Integer, or
 * Long when they do not fit, and others Double (Gson's own map adapter makes every number a
 * Double, so 1 would come back as 1.0). Nested objects and arrays become Maps and Lists.
 */
public final class FixedNumberParseAdapter extends TypeAdapter<Object> {
    private static final Gson PLAIN = new Gson();

    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case NUMBER:
                return number(in.nextString());
            case STRING:
                return in.nextString();
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException("unexpected " + in.peek());
        }
    }

    private static Number number(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long whole = Long.parseLong(text);
                return whole == (int) whole ? (Number) (int) whole : (Number) whole;
            } catch (NumberFormatException e) {
                // Beyond long: kept as a double below.
            }
        }
        return Double.parseDouble(text);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        PLAIN.toJson(PLAIN.toJsonTree(value), out);
    }
}
