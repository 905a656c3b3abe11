/*
 * Reads one property from a bridge Dynamic value by a key fixed at construction: arrays are
 * indexed when the key parses as a non-negative integer, and maps are looked up by the string key.
 */
package com.meituan.android.mrn.component.list.turbo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;

public class DynamicValueAccessor implements ValueAccessor<Dynamic> {
    private final String mapKey;

    private int indexKey;

    private boolean haveIndexKey;

    public DynamicValueAccessor(@NonNull String key) {
        this.mapKey = key;
        try {
            indexKey = Integer.parseInt(key);
            // Key "3" sets index 3, while "-1" or "name" leaves haveIndexKey false, so an array
            // input then throws below.
            haveIndexKey = indexKey >= 0;
        } catch (Exception ignored) {
            haveIndexKey = false;
        }
    }

    @Nullable
    @Override
    public Dynamic value(@Nullable Dynamic dy) {
        if (dy == null) return null;
        ReadableType type = dy.getType();
        if (type == ReadableType.Array && haveIndexKey) {
            return dy.asArray().getDynamic(indexKey);
        } else if (type == ReadableType.Map) {
            return dy.asMap().getDynamic(mapKey);
        } else if (type != ReadableType.Null) {
            throw new IllegalArgumentException("can't get property\"" + mapKey + "\" of type " + type.name());
        }
        return null;
    }
}
