package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Adds tags and details to first-paint reports (registered with EventDispatcher).
 */
public interface FfpTagsProvider {
    Map<String, Object> attachTags(@NonNull AttachPayload payload);

    Map<String, Object> attachBizDetails(@NonNull AttachPayload payload);

    Map<String, Object> attachContainerDetails(@NonNull AttachPayload payload);

    Map<String, Object> attachSdkDetails(@NonNull AttachPayload payload);
}
