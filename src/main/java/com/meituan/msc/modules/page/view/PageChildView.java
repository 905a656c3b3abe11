package com.meituan.msc.modules.page.view;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.components.coverview.CustomCallOutView;

public class PageChildView {
    public void update(JsonObject arg0) {
    }

    public boolean isFixed() {
        return false;
    }

    public CustomCallOutView getCustomCallOutView() {
        return null;
    }
}
