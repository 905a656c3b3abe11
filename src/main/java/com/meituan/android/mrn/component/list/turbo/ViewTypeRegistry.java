/*
 * Maps each pair of template id and view-type string to a stable int view type for a list adapter.
 * getViewType asks a per-template ViewTypeStrCalculator for the string. getRegisteredViewType then
 * looks the pair up, or assigns a new number from the string's hash that differs from every number
 * already in use, including the reserved none, header and footer values.
 */
package com.meituan.android.mrn.component.list.turbo;

import java.util.HashMap;
import java.util.HashSet;

public class ViewTypeRegistry {
    public static final int LIST_TYPE_NONE = 0;
    public static final int LIST_HEADER_TYPE = 1;
    public static final int LIST_FOOTER_TYPE = 2;
    private final HashMap<String, Integer> typeStr2ViewType = new HashMap<>();
    private final HashSet<Integer> registeredViewType = new HashSet<>();
    private final HashMap<String, ViewTypeStrCalculator> typeStrCalculatorMap = new HashMap<>();

    public ViewTypeRegistry() {
        //默认ViewType扩展
        registeredViewType.add(LIST_TYPE_NONE);
        registeredViewType.add(LIST_HEADER_TYPE);
        registeredViewType.add(LIST_FOOTER_TYPE);
    }

    public int getRegisteredViewType(String rootTemplateId, String viewTypeStr) {
        // A null template id or type string falls back to LIST_TYPE_NONE and is not registered.
        if (null == viewTypeStr || null == rootTemplateId) {
            return LIST_TYPE_NONE;
        }
        // The two parts are joined with no separator, so different splits with the same
        // concatenation share one type.
        String typeStrWithTemplateId = rootTemplateId + viewTypeStr;
        Integer existingType = typeStr2ViewType.get(typeStrWithTemplateId);

        if (existingType != null) {
            return existingType;
        }

        Integer hashCode = typeStrWithTemplateId.hashCode();
        StringBuilder sb = new StringBuilder(typeStrWithTemplateId);
        // On a clash with any number already used, including 0, 1 and 2, the current hash is
        // prepended to the text and the text is rehashed until an unused value appears.
        while (registeredViewType.contains(hashCode)) {
            // Hash collision
            sb.insert(0, hashCode);
            hashCode = sb.toString().hashCode();
        }
        registeredViewType.add(hashCode);
        typeStr2ViewType.put(typeStrWithTemplateId, hashCode);

        return hashCode;

    }

    public int getViewType(BindingContext context, TurboNode node) {
        // One calculator per template id, so its cached key paths are reused for every later node
        // with that id.
        ViewTypeStrCalculator viewTypeStrCalculator = typeStrCalculatorMap.get(node.mTemplateId);
        if (viewTypeStrCalculator == null) {
            viewTypeStrCalculator = new ViewTypeStrCalculator();
            typeStrCalculatorMap.put(node.mTemplateId, viewTypeStrCalculator);
        }
        String viewTypeStr = viewTypeStrCalculator.getViewTypeStr(context, node);
        return getRegisteredViewType(node.mTemplateId, viewTypeStr);
    }
}
