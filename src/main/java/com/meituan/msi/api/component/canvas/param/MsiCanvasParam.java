/*
 * Holds the show/hide, scroll and gesture switches of a canvas component and updates them from a
 * JSON object. Keys absent from the object leave their fields unchanged, so callers can send
 * partial updates.
 */
package com.meituan.msi.api.component.canvas.param;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.log.ApiLog;

/**
 * 绘图组件的可变参数
 */

@MsiSupport
public class MsiCanvasParam {
    public boolean hide = false;

    public boolean disableScroll = false;

    public boolean gesture = false;

    public void updateProperty(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // The fields are assigned in the order gesture, hide, disableScroll. If a value cannot be
        // read as a boolean, only the fields before it are updated, and the error is logged rather
        // than thrown.
        try {
            if (jsonObject.has("gesture")) {
                this.gesture = jsonObject.get("gesture").getAsBoolean();
            }

            if (jsonObject.has("hide")) {
                this.hide = jsonObject.get("hide").getAsBoolean();
            }

            if (jsonObject.has("disableScroll")) {
                this.disableScroll = jsonObject.get("disableScroll").getAsBoolean();
            }
        } catch (Throwable t) {
            ApiLog.loganLogic("MsiCanvasParam Error: " + t.getMessage());
        }
    }
}
