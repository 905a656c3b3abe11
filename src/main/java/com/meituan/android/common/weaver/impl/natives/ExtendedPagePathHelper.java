package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.payload.TraceIdProvider;

/**
 * Helper of a page that names its trace: the trace id joins the path parameters.
 */
public class ExtendedPagePathHelper extends PagePathHelper {
    public ExtendedPagePathHelper(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void fillParams(@NonNull PathParams params) {
        super.fillParams(params);
        if (activity instanceof TraceIdProvider) {
            String traceId = ((TraceIdProvider) activity).getTraceId();
            if (traceId != null) params.put("__traceId", traceId);
        }
    }
}
