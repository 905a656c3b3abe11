package com.sankuai.meituan.android.knb.listener;

/**
 * Asked before the web container closes its page; true keeps it open.
 */
public interface OnFinishHandler {
    boolean onFinish();
}
