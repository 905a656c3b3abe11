/*
 * Adapts a Consumer callback to a weaver AttachCallback. It expects a Pair of FFP spend times,
 * puts them into a JSON string under the key mscJsPerfInfo, and passes that map to onBeforeAttach.
 * A null value only logs a warning, and a value that is not a Pair fails the cast with
 * ClassCastException.
 */
package com.meituan.msc.modules.page.render;

import android.util.Pair;

import com.meituan.android.common.weaver.interfaces.payload.AttachCallback;
import com.meituan.msc.common.support.java.util.function.Consumer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class JsPerfInfoCallback implements Consumer {
    final AttachCallback attachCallback;

    @Override
    public final void accept(Object value) {
        // Example: Pair(120, 80) becomes the string
        // {"ffpSpendTime":120,"ffpMajorPathSpendTime":80}.
        Pair pair = (Pair) value;
        if (pair == null) {
            MSCLogger.warn("MSCTimedAttachDataCallback", "getJsPerfInfo: null");
        } else {
            JSONObject perfInfo = new JSONObject();

            try {
                perfInfo.put("ffpSpendTime", pair.first);
                perfInfo.put("ffpMajorPathSpendTime", pair.second);
            } catch (JSONException ignored) {
            }

            HashMap<String, Object> data = new HashMap<>();
            data.put("mscJsPerfInfo", perfInfo.toString());
            this.attachCallback.onBeforeAttach(data);
        }
    }

    JsPerfInfoCallback(AttachCallback attachCallback) {
        this.attachCallback = attachCallback;
    }
}
