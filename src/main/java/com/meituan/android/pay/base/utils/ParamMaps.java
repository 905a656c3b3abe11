/*
 * Builders for String-keyed parameter maps that drop any entry with a null or empty key or a null
 * value. TypedParamBuilder substitutes defaults instead, so a null number becomes 0 and a null
 * string becomes "", and the key stays present. build() hands out the builder's own map, so later
 * put calls still change a map that was already returned.
 */
package com.meituan.android.pay.base.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ParamMaps {

    public static class ParamMapBuilder<T> {
        private final HashMap<String, T> map = new HashMap<>();

        public final HashMap<String, T> build(){
            return this.map;
        }

        /**
         * Example: put("a", null) and put("", 1) leave the map untouched, while put("a", 1)
         * followed by put("a", 2) leaves a mapped to 2.
         */
        public final ParamMapBuilder<T> put(String str, T t) {
            if (!TextUtils.isEmpty(str) && t != null) {
                this.map.put(str, t);
            }
            return this;
        }

        /**
         * Each entry goes through put, so null keys and values in the source are filtered the same
         * way; a null source adds nothing.
         */
        public final ParamMapBuilder<T> putAll(Map<String, T> map2) {
            if (map2 != null) {
                Iterator it = map2.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    put((String) entry.getKey(), (T) entry.getValue());
                }
            }
            return this;
        }

        public final ParamMapBuilder<T> remove(String str) {
            this.map.remove(str);
            return this;
        }
    }

    public static final class TypedParamBuilder extends ParamMapBuilder<Object> {

        public final TypedParamBuilder putNumber(String str, Number number) {
            super.put(str, number == null ? 0 : number);
            return this;
        }

        public final TypedParamBuilder putString(String str, String str2) {
            super.put(str, str2 == null ? "" : str2);
            return this;
        }
    }

    public static ParamMapBuilder<Object> newBuilder() {
        return new ParamMapBuilder();
    }

    /**
     * Copies the filtered entries of the given map into a new builder; a null map gives an empty
     * builder.
     */
    public static <T> ParamMapBuilder<T> of(Map<String, T> map) {
        return new ParamMapBuilder<T>().putAll(map);
    }

    public static TypedParamBuilder newTypedBuilder() {
        return new TypedParamBuilder();
    }
}
