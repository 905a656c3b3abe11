/*
 * Empty marker type with no methods, implemented by VirtualNodeLayoutWatcher.
 */
package com.meituan.android.common.weaver.impl.natives.virtual;

public interface VirtualNodeMarker {}
