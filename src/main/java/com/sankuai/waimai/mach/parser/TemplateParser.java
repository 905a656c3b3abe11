/*
 * Parses a template JSON string with Gson into a tree of maps, then walks it recursively, building
 * one TemplateNode for each map. For each node, plain attributes are bound against the data and
 * "@" attributes become EventActions. Its style is merged from the class rules first and then from
 * its own bound style. Child maps are handled the same way. Binding resolves each "{{path}}" by
 * walking dot-separated keys through nested maps. The styles and data maps are shared, read-only,
 * by the whole walk.
 */
package com.sankuai.waimai.mach.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.waimai.mach.TemplateNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a bundle's template (template.json: a tree of {"tag", "class", "style", "children" and
 * attributes}) into TemplateNodes with the data bound. "{{a.b}}" reads the data; a "class" takes
 * its style from the bundle's style sheet (bundle.css.json), and the node's own "style" wins over
 * it; an "@name" attribute becomes an EventAction, given as "method" or ["method", args...].
 */
public final class TemplateParser {

    /**
     * Captures the path between "{{" and "}}" with the spaces around it trimmed and no "}" inside;
     * "{{ user.name }}" captures "user.name".
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\{\\{\\s*([^}]+?)\\s*\\}\\}");

    private TemplateParser() {
    }

    /**
     * The root must be a JSON object; Gson gives JSON numbers as Double in an untyped map, so
     * bound numbers arrive as Double.
     */
    public static TemplateNode parse(String json, Map<String, Object> styles, Map<String, Object> data) {
        Map<String, Object> tree = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return node(tree, styles, data);
    }

    private static TemplateNode node(Map<String, Object> json, Map<String, Object> styles, Map<String, Object> data) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        Map<String, Object> style = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String key = entry.getKey();
            // These three keys are handled separately below, so they stay out of attributes; every
            // other key, "class" included, becomes an attribute.
            if ("tag".equals(key) || "children".equals(key) || "style".equals(key)) {
                continue;
            }
            // An "@" value goes to action rather than bind, so a plain-string handler keeps any
            // "{{...}}" literally.
            attributes.put(key, key.startsWith("@") ? action(entry.getValue(), data) : bind(entry.getValue(), data));
        }
        // The class is read after binding, so "{{cls}}" works; names apply left to right, so with
        // "a b" rule b overrides rule a, and the class rules' values are copied unbound.
        if (attributes.get("class") != null && styles != null) {
            for (String name : String.valueOf(attributes.get("class")).trim().split("\\s+")) {
                if (styles.get(name) instanceof Map) {
                    style.putAll((Map<String, Object>) styles.get(name));
                }
            }
        }
        // The node's own style is bound and applied last, so it overrides class rules; a non-map
        // style is ignored.
        if (json.get("style") instanceof Map) {
            style.putAll((Map<String, Object>) bind(json.get("style"), data));
        }
        Object tag = json.get("tag");
        // A node without "tag" becomes a "view".
        TemplateNode node = new TemplateNode(tag == null ? "view" : tag.toString(), attributes, style);
        // Entries of "children" that are not maps are skipped; each child is built with the same
        // styles and data.
        if (json.get("children") instanceof List) {
            for (Object child : (List<Object>) json.get("children")) {
                if (child instanceof Map) {
                    node.getChildren().add(node((Map<String, Object>) child, styles, data));
                }
            }
        }
        return node;
    }

    /**
     * For a non-empty list, the whole list is bound first, then split: ["onTap", "{{id}}"] with id
     * 7.0 gives method "onTap" and args [7.0]. Any other value, including an empty list, is turned
     * into a string as the method name, with no args.
     */
    private static EventAction action(Object value, Map<String, Object> data) {
        if (value instanceof List && !((List<Object>) value).isEmpty()) {
            List<Object> list = (List<Object>) bind(value, data);
            return new EventAction(String.valueOf(list.get(0)), new ArrayList<>(list.subList(1, list.size())));
        }
        return new EventAction(String.valueOf(value), Collections.emptyList());
    }

    /** A value with its expressions read from the data: a whole "{{x}}" keeps the value's type. */
    static Object bind(Object value, Map<String, Object> data) {
        if (value instanceof String) {
            Matcher matcher = EXPRESSION.matcher((String) value);
            // A string that is exactly one expression returns the looked-up value itself, so a
            // number, map or null keeps its type.
            if (matcher.matches()) {
                return lookup(matcher.group(1), data);
            }
            // matches() moved the matcher, so it must be reset before find() scans from the start.
            matcher.reset();
            StringBuffer text = new StringBuffer();
            while (matcher.find()) {
                Object found = lookup(matcher.group(1), data);
                // quoteReplacement stops "$" or "\" in a value from being read as group
                // references; a missing value becomes "", so "Hi {{name}}!" with no name gives "Hi
                // !".
                matcher.appendReplacement(text, Matcher.quoteReplacement(found == null ? "" : String.valueOf(found)));
            }
            return matcher.appendTail(text).toString();
        }
        // Maps and lists are rebuilt rather than changed, so the parsed template tree is never
        // modified.
        if (value instanceof Map) {
            Map<String, Object> bound = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                bound.put(entry.getKey(), bind(entry.getValue(), data));
            }
            return bound;
        }
        if (value instanceof List) {
            List<Object> bound = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                bound.add(bind(item, data));
            }
            return bound;
        }
        // Numbers, booleans and null pass through unchanged.
        return value;
    }

    /**
     * "a.b" over {a:{b:1}} gives 1; "a.b.c" gives null because 1 is not a map; null data gives
     * null at once.
     */
    private static Object lookup(String path, Map<String, Object> data) {
        Object value = data;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }
}
