package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.NonNull;

/**
 * Told of each page's first-paint result (registered with EventDispatcher).
 */
public interface FfpEventListener {
    void onFfpEvent(@NonNull FfpEvent.FfpEventData eventData);
}
