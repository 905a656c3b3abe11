package com.meituan.android.cipstorage;

/**
 * Serializer.
 *
 * @param <T> data type.
 */
public interface Serializer<T> {
    /**
     * Serialize an object to a string.
     *
     * @param object object to serialize.
     * @return serialized string.
     */
    String serializeAsString(T object);

    /**
     * Deserialize an object from a string.
     *
     * @param serialization serialized string.
     * @return deserialized object.
     */
    T deserializeFromString(String serialization);
}
