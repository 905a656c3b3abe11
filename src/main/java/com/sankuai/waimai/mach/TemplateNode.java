package com.sankuai.waimai.mach;

import java.util.Map;

/**
 * One node of a parsed template: its attributes, keyed by name ("@click" for a handler).
 */
public class TemplateNode {

    private final Map<String, Object> attributes;

    public TemplateNode(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
