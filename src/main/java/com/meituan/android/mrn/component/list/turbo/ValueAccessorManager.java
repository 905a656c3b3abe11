/*
 * Resolves dotted and bracketed key paths, such as "a.b[0]", against React Native Dynamic values.
 * fromKeyPath parses a path with a small state machine into a list of DynamicValueAccessor steps
 * and caches that list per path string. getViaKeyPath then applies the steps one after another to
 * a base value. unwrapDynamic separately turns a Dynamic into a plain Java value: a map, an array,
 * an Integer or Double, a Boolean, a String or null.
 */
package com.meituan.android.mrn.component.list.turbo;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

public class ValueAccessorManager {
    /**
     * Parsed accessor lists keyed by the exact path string; a path that throws while parsing is
     * never stored, so it is parsed again on every call.
     */
    private final ConcurrentHashMap<String, List<DynamicValueAccessor>> cache = new ConcurrentHashMap<>();

    private static final int STATE_NONE = 0;
    private static final int STATE_DOT = 1;
    private static final int STATE_OBJECT_KEY = 2;
    private static final int STATE_ARRAY_INDEX_START = 3;
    private static final int STATE_ARRAY_INDEX_END = 4;
    private static final int STATE_ARRAY_INDEX = 5;

    /**
     * Trace for "a.b[0]": 'a' starts a key; '.' emits "a"; 'b' starts a key; '[' emits "b"; '0'
     * starts an index; ']' emits "0"; the result is [a, b, 0]. An empty path gives an empty list.
     * Index text is passed as a string, like object keys.
     */
    private List<DynamicValueAccessor> fromKeyPath(@NonNull String keyPath) {
        // do cache
        final List<DynamicValueAccessor> cached = cache.get(keyPath);
        if (cached != null) {
            return cached;
        }

        int strStartPos = -1;
        int i = 0;
        int currentState = STATE_NONE;
        final ArrayList<DynamicValueAccessor> accessors = new ArrayList<>();
        while (i < keyPath.length()) {
            final int codePoint = keyPath.codePointAt(i);
            switch (codePoint) {
                case '.':
                    // A dot is accepted at the very start or after ']', so ".a" and "a[0].b"
                    // parse; a second dot in a row, as in "a..b", throws.
                    if (currentState == STATE_NONE || currentState == STATE_ARRAY_INDEX_END) {
                        currentState = STATE_DOT;
                    } else if (currentState == STATE_OBJECT_KEY) {
                        final String objectKey = keyPath.substring(strStartPos, i);
                        accessors.add(new DynamicValueAccessor(objectKey));
                        currentState = STATE_DOT;
                    } else {
                        throw new IllegalStateException("input '.' at state " + currentState);
                    }
                    break;
                case '[':
                    if (currentState == STATE_NONE || currentState == STATE_ARRAY_INDEX_END) {
                        currentState = STATE_ARRAY_INDEX_START;
                    } else if (currentState == STATE_OBJECT_KEY) {
                        final String objectKey = keyPath.substring(strStartPos, i);
                        accessors.add(new DynamicValueAccessor(objectKey));
                        currentState = STATE_ARRAY_INDEX_START;
                    } else {
                        throw new IllegalStateException("input '[' at state " + currentState);
                    }
                    break;
                case ']':
                    // Only an index with at least one character can be closed, so "[]" throws.
                    if (currentState == STATE_ARRAY_INDEX) {
                        final String arrayKey = keyPath.substring(strStartPos, i);
                        accessors.add(new DynamicValueAccessor(arrayKey));
                        currentState = STATE_ARRAY_INDEX_END;
                    } else {
                        throw new IllegalStateException("input ']' at state " + currentState);
                    }
                    break;
                default:
                    if (currentState == STATE_NONE || currentState == STATE_DOT) {
                        strStartPos = i;
                        currentState = STATE_OBJECT_KEY;
                    } else if (currentState == STATE_ARRAY_INDEX_START) {
                        strStartPos = i;
                        currentState = STATE_ARRAY_INDEX;
                    } else if (currentState != STATE_ARRAY_INDEX && currentState != STATE_OBJECT_KEY) {
                        String s = new String(new int[]{codePoint}, 0, 1);
                        throw new IllegalStateException("input '" + s + "' at state " + currentState);
                    }
                    break;
            }
            ++i;
        }

        // A trailing key has no closing delimiter, so it is flushed here; a path ending in a dot
        // or in '[' adds no step.
        if (currentState == STATE_OBJECT_KEY) {
            final String objectKey = keyPath.substring(strStartPos, keyPath.length());
            accessors.add(new DynamicValueAccessor(objectKey));
        }

        cache.put(keyPath, accessors);
        return accessors;
    }

    public static Object unwrapDynamic(Dynamic src) {
        ReadableType type = ReadableType.Null;
        try {
            // If getType throws, type stays Null and the method returns null.
            type = src.getType();
        } catch (Exception ignore) {
        }

        switch (type) {
            case Map:
                return src.asMap();
            case Array:
                return src.asArray();
            case Number:
                double doubleValue = src.asDouble();
                // Whole numbers come back as Integer, so 3.0 gives 3 while 2.5 stays a Double;
                // values beyond int range saturate on the cast, differ from the double and stay
                // Double.
                int intValue = (int) doubleValue;
                if (doubleValue == intValue) {
                    return intValue;
                }
                return doubleValue;
            case Boolean:
                return src.asBoolean();
            case String:
                return src.asString();
            case Null:
                return null;
            default:
                throw new IllegalStateException("unknown type " + src.getType());
        }
    }

    public Dynamic getViaKeyPath(Dynamic base, String keyPath) {
        final List<DynamicValueAccessor> keyPaths = fromKeyPath(keyPath);

        Dynamic value = base;
        for (DynamicValueAccessor accessor : keyPaths) {
            // A null anywhere along the path ends the walk with null; an empty path returns the
            // base unchanged, even when it is null.
            if (value == null) {
                return null;
            }
            value = accessor.value(value);
        }
        return value;
    }
}
