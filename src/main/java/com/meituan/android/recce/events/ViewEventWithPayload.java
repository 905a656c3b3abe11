/*
 * View event with the fixed event type 166. Its data is a JSON object holding its name under key
 * "name" and its payload under key "data".
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.utils.RecceJson;

public abstract class ViewEventWithPayload extends ViewEvent {
    public ViewEventWithPayload(int viewTag) {
        super(viewTag, 166);
    }


    public abstract String getPayload();

    /**
     * Final, so subclasses set the content only through name and getPayload. The JSON string is
     * built again on each call.
     */
    public final String data() {
        RecceJson.JsonObjectBuilder builder = new RecceJson.JsonObjectBuilder();
        builder.put("name", name());
        builder.put("data", getPayload());
        return builder.build().toString();
    }

}
