/*
 * Converts a native detection result, possibly null, and the requested algorithms into a
 * MultiInspectResult.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

import java.util.List;

public interface ResultMapper<T> {
    MultiInspectResult map(List<LocalAlgorithm> algorithms, T jniInspectResult);
}
