/*
 * Reads a template node's attribute map into typed fields: keys starting with @ hold EventAction
 * handlers, plain click and long-press keys hold strings, and plain report keys hold parameter
 * maps. bindTemplate feeds each entry to applyEntry, and only the four view-report fields are
 * exposed through getters.
 */
package com.sankuai.waimai.mach.expose;

import com.sankuai.waimai.mach.TemplateNode;
import com.sankuai.waimai.mach.parser.EventAction;

import java.io.Serializable;
import java.util.Map;

public final class ExposeReportInfo implements Serializable {

    private EventAction touchStartHandler;
    private EventAction touchEndHandler;
    private EventAction touchCancelHandler;
    private EventAction clickHandler;
    private String clickAction;

    private EventAction longPressHandler;
    private String longPressAction;
    private EventAction clickLxReportHandler;
    private Map<String, Object> clickLxReportParams;
    private EventAction clickShReportHandler;
    private Map<String, Object> clickShReportParams;
    private EventAction viewLxReportHandler;
    private Map<String, Object> viewLxReportParams;
    private EventAction viewShReportHandler;
    private Map<String, Object> viewShReportParams;

    /**
     * Fields are only ever set, never cleared: a null value or unknown key leaves the field as it
     * was, so binding a second template keeps values the first one set.
     */
    private void applyEntry(Map.Entry<String, Object> entry) {
        String key = entry.getKey();
        Object value = entry.getValue();
        if (value == null) {
            return;
        }
        switch (key) {
            case "@touch-start":
                // An @ key takes its value only when it is an EventAction; any other type is
                // dropped silently, leaving the field unchanged.
                if (value instanceof EventAction) {
                    this.touchStartHandler = (EventAction) value;
                }
                break;
            case "@touch-end":
                if (value instanceof EventAction) {
                    this.touchEndHandler = (EventAction) value;
                }
                break;
            case "@touch-cancel":
                if (value instanceof EventAction) {
                    this.touchCancelHandler = (EventAction) value;
                }
                break;
            case "@click":
                if (value instanceof EventAction) {
                    this.clickHandler = (EventAction) value;
                }
                break;
            case "click":
                // Any non-null value is stringified, e.g. an Integer 3 is stored as "3".
                this.clickAction = value.toString();
                break;
            case "@click-lx-report":
                if (value instanceof EventAction) {
                    this.clickLxReportHandler = (EventAction) value;
                }
                break;
            case "click-lx-report":
                // The cast checks only that the value is a Map, so a non-Map throws
                // ClassCastException, which bindTemplate catches; the key and value types inside
                // are not checked.
                this.clickLxReportParams = (Map<String, Object>) value;
                break;
            case "@click-sh-report":
                if (value instanceof EventAction) {
                    this.clickShReportHandler = (EventAction) value;
                }
                break;
            case "click-sh-report":
                this.clickShReportParams = (Map<String, Object>) value;
                break;
            case "@long-press":
                if (value instanceof EventAction) {
                    this.longPressHandler = (EventAction) value;
                }
                break;
            case "long-press":
                this.longPressAction = value.toString();
                break;
            case "@view-lx-report":
                if (value instanceof EventAction) {
                    this.viewLxReportHandler = (EventAction) value;
                }
                break;
            case "view-lx-report":
                this.viewLxReportParams = (Map<String, Object>) value;
                break;
            case "@view-sh-report":
                if (value instanceof EventAction) {
                    this.viewShReportHandler = (EventAction) value;
                }
                break;
            case "view-sh-report":
                this.viewShReportParams = (Map<String, Object>) value;
                break;
            default:
                break;
        }
    }

    public final void bindTemplate(TemplateNode templateNode) {
        // A null template, null attributes or an empty map leaves every field untouched.
        if (templateNode == null || templateNode.getAttributes() == null || templateNode.getAttributes().isEmpty()) {
            return;
        }
        // One failing entry ends the loop: entries before it stay applied, those after are
        // skipped, and which fall on each side depends on the map's iteration order.
        try {
            for (Map.Entry<String, Object> entry : templateNode.getAttributes().entrySet()) {
                applyEntry(entry);
            }
        } catch (Exception ignored) {
        }
    }

    public final EventAction getViewLxReportHandler() {
        return viewLxReportHandler;
    }

    /**
     * Null unless view-lx-report held a Map.
     */
    public final Map<String, Object> getViewLxReportParams() {
        return viewLxReportParams;
    }

    public final EventAction getViewShReportHandler() {
        return viewShReportHandler;
    }

    public final Map<String, Object> getViewShReportParams() {
        return viewShReportParams;
    }
}
