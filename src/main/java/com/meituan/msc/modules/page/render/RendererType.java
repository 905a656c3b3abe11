/*
 * Lists the renderer kinds. Each kind has a tag string that fromTag looks up and toString returns.
 */
package com.meituan.msc.modules.page.render;

public enum RendererType {
    WEBVIEW("mp-webview"),
    RN("react-native"),
    NATIVE("mp-native"),
    FLUENT("Fluent");

    String tag;

    RendererType(String tag) {
        this.tag = tag;
    }

    /**
     * Matching ignores case, so "fluent" and "FLUENT" both give FLUENT. An unknown or null tag
     * returns null.
     */
    public static RendererType fromTag(String tag) {
        for (RendererType rendererType : RendererType.values()) {
            if (rendererType.tag.equalsIgnoreCase(tag)) {
                return rendererType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return tag;
    }
}
