package com.meituan.android.mrn.services;

import com.meituan.android.mrn.base.service.IMrnService;
import com.meituan.android.mrn.utils.BabelUtil;
import com.meituan.android.newarch.base.service.ServiceCallback;

import java.util.Map;

/**
 * The "mrn.babel.report" service: reports a message through Babel. The payload is a map with "tag" and
 * "message", or the message itself.
 */
public class MrnBabelReportService implements IMrnService {
    @Override
    public void invoke(Object payload, ServiceCallback callback) {
        String tag = "mrn.babel.report";
        String message;
        if (payload instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) payload;
            Object t = map.get("tag");
            if (t != null) {
                tag = String.valueOf(t);
            }
            message = String.valueOf(map.get("message"));
        } else {
            message = String.valueOf(payload);
        }
        BabelUtil.babel(tag, message);
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
