package com.meituan.android.common.horn.extra.sharkpush;

/**
 * Push service of Horn: runs the listener when the server pushes a change of a config type.
 */
public interface SharkPushService {
    void subscribe(String type, Runnable onPush);
}
