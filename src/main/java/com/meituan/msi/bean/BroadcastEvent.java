package com.meituan.msi.bean;

import java.util.Map;

/**
 * An event sent from native code to the container: its name, its data object (serialised to
 * JSON when sent) or its data already as a JSON string, and the ui data (pageId / viewId) of a
 * component event.
 */
public class BroadcastEvent {
    private final String name;
    private String dataString;
    private Object data;
    private Map<String, String> uiData;

    public BroadcastEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public BroadcastEvent(String name, String dataString, Object data) {
        this.name = name;
        this.dataString = dataString;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    /**
     * Fields the container reads itself (a task id, ...), sent as the event's innerArgs.
     */
    private Map<String, String> innerData;

    public Map<String, String> getInnerData() {
        return innerData;
    }

    public void setInnerData(Map<String, String> innerData) {
        this.innerData = innerData;
    }

    public Map<String, String> getUiData() {
        return uiData;
    }

    public void setUiData(Map<String, String> uiData) {
        this.uiData = uiData;
    }
}
