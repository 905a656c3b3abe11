package com.meituan.android.cipstorage;

/**
 * Interface for storage editable.
 */
interface StorageEditor extends StorageBackend {
    /**
     * Asynchronously store data.
     */
    public <T> void putAsync(String key, T value, Serializer<T> serializer, ResultCallback<T> resultListener);

    /**
     * Asynchronously get data.
     */
    public <T> void getAsync(String key, Serializer<T> serializer, ResultCallback<T> resultListener, T serialization);

    /**
     * Register a listener
     * @param listener  listener .
     */
    void registerListener(ChangeListener listener);

    /**
     * Unregister a listener
     * @param listener  listener .
     */
    void unregisterListener(ChangeListener listener);
}
