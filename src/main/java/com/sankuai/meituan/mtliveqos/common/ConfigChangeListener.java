package com.sankuai.meituan.mtliveqos.common;

/**
 * Receives each remote (Horn) config value of the key it is registered for.
 */
public interface ConfigChangeListener {
    void onChanged(boolean enabled, String value);
}
