/*
 * Serializes a debug performance sample into a JSON string for a websocket. The string combines a
 * key, one optional metrics object and, when one is waiting, one batch of JS function cost entries
 * taken from a shared bounded queue. Other code offers batches into the queue, and each toString
 * call that has an argument removes at most one batch, so serializing the same message twice can
 * give different output.
 */
package com.meituan.android.mrn.debug.websocket.model;

import android.os.Build;
import android.util.JsonWriter;

import androidx.annotation.RequiresApi;

import com.facebook.react.bridge.ReadableArray;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WebsocketMessage {

    // JS function cost batches; one batch is taken per serialized message
    public static BlockingQueue<ReadableArray> blockingQueue = new LinkedBlockingQueue<>(100);

    public static class Argument {
        public String ui;
        public String js;
        public String cpu;
        public String memory;
        public String jsToNativeTime;
    }

    public String mrnKey;
    public Argument argument;

    public WebsocketMessage() {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public String toString() {
        // The output shape is {"mrnKey":...,"arguments":[{...}]}: the array is empty when argument
        // is null, and a null mrnKey or metric is written as JSON null.
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        try {
            jsonWriter.beginObject().
                    name("mrnKey").value(this.mrnKey).
                    name("arguments").beginArray();
            if (argument != null) {
                jsonWriter.beginObject().
                        name("ui").value(argument.ui).
                        name("js").value(argument.js).
                        name("cpu").value(argument.cpu).
                        name("memory").value(argument.memory).
                        name("jsToNativeTime").value(argument.jsToNativeTime);
                // The queue is polled only inside the argument branch, so a message without an
                // argument leaves queued batches in place.
                ReadableArray readableArray = blockingQueue.poll();
                if (readableArray != null && readableArray.size() > 0) {
                    jsonWriter.name("jsFunctionCost").beginArray();
                    for (int i = 0; i < readableArray.size(); i++) {
                        jsonWriter.beginObject();
                        // Each map entry becomes one field: numbers stay numeric, and any other
                        // value is written as its String.valueOf text, so a null value becomes the
                        // string "null".
                        for (Map.Entry<String, Object> entry : readableArray.getMap(i).toHashMap().entrySet()) {
                            if (entry.getValue() instanceof Number) {
                                jsonWriter.name(entry.getKey()).value((Number) entry.getValue());
                            } else if (entry.getValue() instanceof Integer) {
                                jsonWriter.name(entry.getKey()).value((Integer) entry.getValue());
                            } else {
                                jsonWriter.name(entry.getKey()).value(String.valueOf(entry.getValue()));
                            }
                        }
                        jsonWriter.endObject();
                    }
                    jsonWriter.endArray();
                }
                jsonWriter.endObject();
            }
            jsonWriter.endArray().endObject().close();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return stringWriter.toString();
    }
}
