package com.sankuai.meituan.retrofit2.raw;

/**
 * A call factory that can send its calls over the long-link tunnel (shark) or over plain HTTP.
 */
public interface SwitchableCallFactory extends RawCall.Factory {

    void enableShark(boolean enableShark);
}
