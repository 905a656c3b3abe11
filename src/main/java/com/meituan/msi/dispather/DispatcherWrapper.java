/*
 * Serialises events to JSON for the container's IEventDispatcher. An event is dropped when the
 * portal's transfer object marks its name disabled. A wrapper built with a view or page id stamps
 * those ids onto events that have no ui data of their own. Any event with ui data goes out as a
 * VIEW_EVENT, every other one as a CONTAINER_EVENT. dispatchInner skips all of this and forwards
 * raw strings.
 */
package com.meituan.msi.dispather;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ITransferGlobalEventToApi;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.ParamChekUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns events into the JSON the container's IEventDispatcher sends on. An event with ui data
 * (or a wrapper made for one view) is a view event; events the portal disabled are dropped.
 */
public class DispatcherWrapper implements IMsiDispatcher {
    private final IEventDispatcher eventDispatcher;
    @Nullable
    private final ApiPortal.InnerContext innerContext;
    @Nullable
    private final String viewId;
    @Nullable
    private final String pageId;

    /**
     * With no view or page id, only events that bring their own ui data become view events.
     */
    public DispatcherWrapper(IEventDispatcher eventDispatcher, @Nullable ApiPortal.InnerContext innerContext) {
        this(eventDispatcher, innerContext, null, null);
    }

    public DispatcherWrapper(IEventDispatcher eventDispatcher, @Nullable ApiPortal.InnerContext innerContext,
                             @Nullable String viewId, @Nullable String pageId) {
        this.eventDispatcher = eventDispatcher;
        this.innerContext = innerContext;
        this.viewId = viewId;
        this.pageId = pageId;
    }

    @Override
    public void dispatchEvent(String eventName, Object data) {
        dispatchEvent(new BroadcastEvent(eventName, data));
    }

    @Override
    public void dispatchEvent(BroadcastEvent event) {
        // A null event or a null dispatcher is ignored without logging.
        if (event == null || eventDispatcher == null) {
            return;
        }
        // The disabled check runs before any ui data is added, so a dropped event is never
        // modified.
        ITransferGlobalEventToApi transfer = innerContext == null ? null : innerContext.getTransferGlobalEventToApi();
        if (transfer != null && transfer.isEventDisabled(event.getName())) {
            ApiLog.loganLogic("event disabled: " + event.getName());
            return;
        }
        // Stamps both keys even when one id is null, so uiArgs may contain a null entry.
        if (event.getUiData() == null && (viewId != null || pageId != null)) {
            Map<String, String> uiData = new HashMap<>();
            uiData.put("viewId", viewId);
            uiData.put("pageId", pageId);
            event.setUiData(uiData);
        }
        // ui data alone decides the event type; the event name plays no part.
        EventType type = event.getUiData() != null ? EventType.VIEW_EVENT : EventType.CONTAINER_EVENT;
        eventDispatcher.dispatch(type, event.getName(), toJson(event), event);
    }

    /**
     * An event for the container itself.
     */
    public void dispatchInner(String eventName, String eventData) {
        // Goes out without the disabled check or ui data, and with no JSON wrapping.
        if (eventDispatcher != null) {
            eventDispatcher.dispatchInner(eventName, eventData);
        }
    }

    /**
     * Builds {"name","data"} plus uiArgs and innerArgs when they are present. A non-empty data
     * string is preferred over the data object and parsed as JSON; text that fails to parse is
     * sent as a JSON string of itself. With no data string, the object goes through Gson, so null
     * data becomes JSON null.
     */
    static String toJson(BroadcastEvent event) {
        JsonObject object = new JsonObject();
        object.addProperty("name", event.getName());
        JsonElement data;
        if (!TextUtils.isEmpty(event.getDataString())) {
            try {
                data = new JsonParser().parse(event.getDataString());
            } catch (Exception e) {
                data = ParamChekUtil.getGson().toJsonTree(event.getDataString());
            }
        } else {
            data = ParamChekUtil.getGson().toJsonTree(event.getData());
        }
        object.add("data", data);
        if (event.getUiData() != null) {
            object.add("uiArgs", ParamChekUtil.getGson().toJsonTree(event.getUiData()));
        }
        if (event.getInnerData() != null) {
            object.add("innerArgs", ParamChekUtil.getGson().toJsonTree(event.getInnerData()));
        }
        return object.toString();
    }
}
