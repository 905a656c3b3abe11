package com.meituan.android.common.weaver.interfaces.payload;

import java.util.Map;

/**
 * A page (activity or fragment) that adds tags to its first-paint report.
 */
public interface FfpTagProvider {
    Map<String, Object> ffpTags();
}
