package com.meituan.android.mrn.utils.collection;

/**
 * Turns a value into the string it is stored as, and back.
 */
public interface IStringConverter<T> {
    IStringConverter<String> DEFAULT_STRING_CONVERTER = new IStringConverter<String>() {
        @Override
        public String fromString(String string) {
            return string;
        }

        @Override
        public String toString(String object) {
            return object;
        }
    };

    T fromString(String string);

    String toString(T object);
}
