package com.sankuai.meituan.mtliveqos.common;

/**
 * The config listener under the name some callers give it.
 */
public interface JarvisInternals extends ConfigChangeListener {
}
