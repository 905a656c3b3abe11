package com.meituan.msi.api;

import androidx.annotation.NonNull;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.StringRequestData;

/**
 * Calls the APIs of one ApiPortal and sends events to its container (used by nested pages to
 * reach their parent).
 */
public interface IMSIInvoker {
    void dispatchEvent(@NonNull BroadcastEvent event);

    void invokeApi(@NonNull StringRequestData requestData, @NonNull ApiCallback<String> callback);

    String invokeApiSync(@NonNull StringRequestData requestData);
}
