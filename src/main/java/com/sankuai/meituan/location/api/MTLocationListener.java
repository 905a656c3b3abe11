package com.sankuai.meituan.location.api;

/**
 * Receives location fixes (or a failed result) for one request.
 */
public interface MTLocationListener {

    void onMTLocationChanged(MTLocation location);
}
