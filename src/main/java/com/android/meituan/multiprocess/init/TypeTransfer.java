package com.android.meituan.multiprocess.init;

/**
 * Where a module adds the converters of its own types for calls between processes.
 */
public class TypeTransfer {
}
