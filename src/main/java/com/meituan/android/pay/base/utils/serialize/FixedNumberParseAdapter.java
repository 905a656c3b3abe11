/*
 * Parses JSON into nested maps and lists by walking the JsonReader one token at a time, so each
 * number's text can be checked before it becomes a Java value; writing is handed to the shared
 * Gson from GsonProvider.
 */
package com.meituan.android.pay.base.utils.serialize;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes Map&lt;String, Object&gt; keeping whole numbers whole: 3 is read as Long 3, not
 * Double 3.0; other numbers are read as Double. Nested objects become maps, arrays lists.
 */
public final class FixedNumberParseAdapter extends TypeAdapter<Map<String, Object>> {

    @Override
    public void write(JsonWriter out, Map<String, Object> value) throws IOException {
        GsonProvider.getGson().toJson(value, Map.class, out);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> read(JsonReader in) throws IOException {
        // A top-level array, string or number is read fully but yields null, since only an object
        // fits the declared map type.
        Object value = readValue(in);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static Object readValue(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_OBJECT:
                // LinkedHashMap keeps keys in JSON order; a key that repeats keeps its last value,
                // since put replaces the earlier one.
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), readValue(in));
                }
                in.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            case STRING:
                return in.nextString();
            case NUMBER:
                // The raw text is taken, not a double, so no rounding happens before the
                // whole-number check.
                String text = in.nextString();
                try {
                    BigDecimal number = new BigDecimal(text);
                    // Whole when the scale is not positive, or becomes so once trailing zeros are
                    // stripped: "3.0" gives Long 3 and "1e2" gives Long 100, while "0.5" stays
                    // fractional.
                    if (number.scale() <= 0 || number.stripTrailingZeros().scale() <= 0) {
                        return number.longValueExact();
                    }
                } catch (ArithmeticException | NumberFormatException ignored) {
                    // not a whole number that fits a long
                }
                // Fractions end here as Double, and so do whole numbers beyond the long range,
                // where longValueExact throws ArithmeticException (for example 1e20).
                return Double.parseDouble(text);
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                in.skipValue();
                return null;
        }
    }
}
