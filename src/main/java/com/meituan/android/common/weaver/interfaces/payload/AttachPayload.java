package com.meituan.android.common.weaver.interfaces.payload;

import java.util.Map;

/**
 * A page-paint report that business code may attach data to: the page, its container and its
 * times (start, first paint start and end, end).
 */
public interface AttachPayload {
    String getPagePath();

    String getPageUrl();

    String getContainerType();

    long getStartTime();

    long getEndTime();

    long getFfpStartTime();

    long getFfpEndTime();

    Map<String, Object> getDetails();
}
