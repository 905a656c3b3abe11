/*
 * Wraps Gson's usual adapter for each bean class so that its empty collection fields are filled
 * after the bean is read. create decides which classes get the wrapper. The returned adapter reads
 * through the delegate, then fillEmpty scans the result by reflection. Writing goes straight to
 * the delegate, so output is unchanged.
 */
package com.meituan.android.pay.base.utils.serialize.supply;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the list and map fields that a parsed bean of the app's own code left null with empty
 * ones, so readers of a parsed config need no null checks for them. Other types are parsed as
 * Gson does.
 */
public final class AutoInitTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * One shared instance; the factory holds no state, so any number of Gson objects can use it.
     */
    private static final AutoInitTypeAdapterFactory INSTANCE = new AutoInitTypeAdapterFactory();

    private AutoInitTypeAdapterFactory() {
    }

    public static TypeAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        // Returning null makes Gson fall through to its other factories; the java prefix also
        // matches javax names.
        if (raw.isInterface() || raw.isPrimitive() || raw.isArray() || raw.isEnum()
                || raw.getName().startsWith("java") || raw.getName().startsWith("android")
                || raw.getName().startsWith("com.google.gson")) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the wrapped adapter is not wrapped a second
        // time.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // A JSON null is consumed and returned as null without reaching fillEmpty.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                T value = delegate.read(in);
                fillEmpty(value);
                return value;
            }
        };
    }

    static void fillEmpty(Object value) {
        if (value == null) {
            return;
        }
        // Walks up the class chain so inherited fields are filled too; Object itself is not
        // scanned.
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static fields belong to no bean, and final ones are not set here.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                Class<?> t = field.getType();
                // Only a field declared exactly as List or Map matches, so an ArrayList, Set or
                // Collection field is left as read. A new empty instance is made for each field,
                // so no two filled fields share one.
                Object empty = t == List.class ? new ArrayList<>() : t == Map.class ? new HashMap<>() : null;
                if (empty == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(value) == null) {
                        field.set(value, empty);
                    }
                } catch (Exception ignored) {
                    // a field that cannot be set stays null
                }
            }
        }
    }
}
