package com.sankuai.waimai.irmo.render;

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

    public String getScene() {
        return scene;
    }
}
