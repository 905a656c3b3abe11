package com.meituan.android.identifycardrecognizer.bean;

import java.io.Serializable;

/**
 * The colours a caller may give the ID-card pages, as colour strings such as "#FF6200": the common
 * accent, and the demo page's correct and wrong examples.
 */
public class CustomColorConfig implements Serializable {
    private String commonColor;
    private String demoCheckedColor;
    private String demoFaultColor;

    public String getCommonColor() {
        return commonColor;
    }

    public String getDemoCheckedColor() {
        return demoCheckedColor;
    }

    public String getDemoFaultColor() {
        return demoFaultColor;
    }
}
