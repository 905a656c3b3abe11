package com.dianping.archive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * An MApi result object: named fields. The MApi binary format is not published, so in this build
 * the objects travel as JSON (the MApi service talks JSON above the wire): decode reads a JSON
 * object, decodeArray a JSON array of objects.
 */
public class DPObject {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final JsonObject fields;

    public DPObject(JsonObject fields) {
        this.fields = fields == null ? new JsonObject() : fields;
    }

    public static DPObject decode(byte[] bytes, int length) {
        return new DPObject(new JsonParser().parse(new String(bytes, 0, length, UTF8)).getAsJsonObject());
    }

    public static DPObject[] decodeArray(byte[] bytes, int length) {
        JsonArray array = new JsonParser().parse(new String(bytes, 0, length, UTF8)).getAsJsonArray();
        DPObject[] objects = new DPObject[array.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = new DPObject(array.get(i).getAsJsonObject());
        }
        return objects;
    }

    /** The field as a string (JSON text for objects and arrays), or null. */
    public String getString(String name) {
        JsonElement value = fields.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public int getInt(String name) {
        JsonElement value = fields.get(name);
        return value == null || !value.isJsonPrimitive() ? 0 : value.getAsInt();
    }

    public boolean getBoolean(String name) {
        JsonElement value = fields.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    public DPObject getObject(String name) {
        JsonElement value = fields.get(name);
        return value != null && value.isJsonObject() ? new DPObject(value.getAsJsonObject()) : null;
    }

    /** The strings of the "list" field, or null. */
    public String[] getStringArray() {
        JsonElement value = fields.get("list");
        if (value == null || !value.isJsonArray()) {
            return null;
        }
        JsonArray array = value.getAsJsonArray();
        String[] strings = new String[array.size()];
        for (int i = 0; i < strings.length; i++) {
            JsonElement item = array.get(i);
            strings[i] = item.isJsonPrimitive() ? item.getAsString() : item.toString();
        }
        return strings;
    }

    public <T> T decodeToObject(ArchiveDecoder<T> decoder) {
        return decoder.decode(this);
    }

    public JsonObject toJson() {
        return fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
