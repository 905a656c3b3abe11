/*
 * Serializable JSON-mapped bean that pairs one content string with a list of item strings.
 */
package com.meituan.android.identifycardrecognizer.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;

@JsonBean
public final class CardTextListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> items = new ArrayList<>();
    private String content;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the field itself rather than a copy, so callers fill the list in place; the
     * reference is final and never swapped.
     */
    public final ArrayList<String> getItems() {
        return items;
    }
}
