package com.meituan.msi.pike;

import androidx.annotation.NonNull;

import com.dianping.sdk.pike.ResultCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.log.ApiLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the Pike (long connection) APIs: sending a client's events to the receivers of its
 * business id, answering API calls from Pike results, logging.
 */
public class PikeUtils {

    /**
     * Receives the events of the Pike clients of the business ids it listens to.
     */
    public interface OnPikeMessageReceive {
        void onMessageReceive(@NonNull String eventName, @NonNull Object response);
    }

    public static void log(String tag, String msg) {
        ApiLog.loganLogic("[" + tag + "] " + msg);
    }

    /**
     * Sends response as eventName to every receiver of bizId.
     *
     * @param logEmpty log when no receiver listens
     */
    public static void dispatchEventToFe(String eventName, String bizId, Map<String, Set<OnPikeMessageReceive>> receivers,
                                         Object response, boolean logEmpty) {
        Set<OnPikeMessageReceive> set = receivers == null ? null : receivers.get(bizId);
        if (set == null || set.isEmpty()) {
            if (logEmpty) {
                log("PikeUtils", "no receiver for " + eventName);
            }
            return;
        }
        for (OnPikeMessageReceive receive : set.toArray(new OnPikeMessageReceive[0])) {
            receive.onMessageReceive(eventName, response);
        }
    }

    /**
     * Removes the receiver from every business id.
     */
    public static void OnDestroy(OnPikeMessageReceive receive, Map<String, Set<OnPikeMessageReceive>> receivers) {
        if (receivers == null) {
            return;
        }
        for (Set<OnPikeMessageReceive> set : receivers.values()) {
            set.remove(receive);
        }
    }

    public static String buildErrorMsg(String bizId, Set<String> aliasSet) {
        return "pike client of bizId " + bizId + " already exists, alias " + aliasSet;
    }

    public static Map<String, String> json2Map(JsonObject object) {
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    /**
     * A Pike result callback that answers the API call.
     */
    public static ResultCallback getApiCallBack(final DefaultCustomCallback<Object> msiCallback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(String tid) {
                msiCallback.onSuccess("");
            }

            @Override
            public void onFailed(int code, String msg) {
                msiCallback.onFail(code, msg);
            }
        };
    }
}
