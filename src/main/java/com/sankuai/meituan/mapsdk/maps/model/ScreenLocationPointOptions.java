package com.sankuai.meituan.mapsdk.maps.model;

/**
 * How a screen location point looks (its style JSON) and the tag it carries.
 */
public class ScreenLocationPointOptions {
    private String styleJSON;
    private Object tag;

    public ScreenLocationPointOptions styleJSON(String styleJSON) {
        this.styleJSON = styleJSON;
        return this;
    }

    public String getStyleJSON() {
        return styleJSON;
    }

    public ScreenLocationPointOptions tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }
}
