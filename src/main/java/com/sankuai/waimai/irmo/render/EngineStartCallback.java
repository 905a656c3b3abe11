package com.sankuai.waimai.irmo.render;

import java.util.Map;

/**
 * An effect view's attributes, handed to the render engine it starts.
 */
public class EngineStartCallback {
    public boolean autoPlay;
    public boolean starting;
    public String bundleName;
    public String effectUrl;
    public String effectJson;
    public String scene;
    /** The Mach view's extension parameters (such as "vap-play-count"), or null. */
    public Map<String, Object> extensions;

    public String getScene() {
        return scene;
    }

    /** Takes one attribute of the view by its name; other names are ignored. */
    public void setAttribute(String key, Object value) {
        if ("autoPlay".equals(key)) {
            autoPlay = value instanceof Boolean ? (Boolean) value : "true".equals(String.valueOf(value));
        } else if ("effectUrl".equals(key)) {
            effectUrl = value == null ? null : String.valueOf(value);
        } else if ("effectJson".equals(key)) {
            effectJson = value == null ? null : String.valueOf(value);
        } else if ("scene".equals(key)) {
            scene = value == null ? null : String.valueOf(value);
        }
    }
}
