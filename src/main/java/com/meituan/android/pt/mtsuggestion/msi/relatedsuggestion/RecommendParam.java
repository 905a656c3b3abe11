package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties of the MSIRecommend component, as sent by the page.
 */
@MsiSupport
public class RecommendParam {
    public String scene;

    /**
     * The properties as the map that SuggestionLoader takes; the caller may add entries to it.
     */
    public Map<String, Object> toHashMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("scene", scene);
        return map;
    }
}
