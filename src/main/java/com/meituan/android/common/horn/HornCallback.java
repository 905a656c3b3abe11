package com.meituan.android.common.horn;

/**
 * Receives the config of a Horn type: enable is true with the JSON text when the config exists,
 * false (with null) when the server has no config for the type.
 */
public interface HornCallback {
    void onChanged(boolean enable, String result);
}
