package com.sankuai.waimai.mach;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One node of a parsed template: its tag, attributes keyed by name ("@click" for a handler), its
 * style and its children.
 */
public class TemplateNode {

    private final Map<String, Object> attributes;
    private String tag = "view";
    private Map<String, Object> style;
    private final List<TemplateNode> children = new ArrayList<>();

    public TemplateNode(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public TemplateNode(String tag, Map<String, Object> attributes, Map<String, Object> style) {
        this(attributes);
        this.tag = tag;
        this.style = style;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, Object> getStyle() {
        return style;
    }

    public List<TemplateNode> getChildren() {
        return children;
    }
}
