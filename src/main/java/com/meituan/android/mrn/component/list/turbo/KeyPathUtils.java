/*
 * Detects whether bridge props contain placeholder strings of the form $$path$$. It walks nested
 * maps and arrays depth-first and returns on the first match.
 */
package com.meituan.android.mrn.component.list.turbo;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.regex.Pattern;

public class KeyPathUtils {

    /**
     * Needs $$, then an identifier starting with a letter, then any mix of .word or [word]
     * segments, then $$; e.g. "$$item.list[0].name$$" matches but "$$1a$$" does not.
     */
    final static Pattern sPlaceHolder = Pattern.compile("\\$\\$(([a-zA-Z]+\\w*)((\\.\\w+)|(\\[\\w+]))*)\\$\\$");

    public static boolean haveDynamicProps(ReadableMap map) {
        if (map == null) return false;
        ReadableMapKeySetIterator iterator = map.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = map.getType(key);
            // Only string, map and array entries can hold placeholders, so numbers, booleans and
            // nulls are skipped.
            switch (type) {
                case String:
                    if (isDynamicString(map.getString(key))) return true;
                    break;
                case Map:
                    if (haveDynamicProps(map.getMap(key))) return true;
                    break;
                case Array:
                    if (haveDynamicProps(map.getArray(key))) return true;
                    break;
            }
        }

        return false;
    }

    /**
     * Mirrors the map walk for array elements, and the two overloads recurse into each other to
     * cover any nesting depth.
     */
    private static boolean haveDynamicProps(ReadableArray array) {
        if (array == null) return false;

        for (int index = 0; index < array.size(); index++) {
            ReadableType type = array.getType(index);
            switch (type) {
                case String:
                    if (isDynamicString(array.getString(index))) return true;
                    break;
                case Map:
                    if (haveDynamicProps(array.getMap(index))) return true;
                    break;
                case Array:
                    if (haveDynamicProps(array.getArray(index))) return true;
                    break;
            }
        }

        return false;
    }

    public static boolean isDynamicString(String str) {
        if (str == null) return false;

        // find() accepts a placeholder anywhere in the string, so "id: $$item.id$$" counts as
        // dynamic.
        return sPlaceHolder.matcher(str).find();
    }

}
