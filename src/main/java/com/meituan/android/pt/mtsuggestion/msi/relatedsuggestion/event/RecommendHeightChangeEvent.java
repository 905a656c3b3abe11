/*
 * Carries a height for the Recommend.onChangeHeight event, stored in density-independent units and
 * sent as a one-entry map under the key height.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.event;

import com.facebook.react.uimanager.PixelUtil;
import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;

@MsiSupport
public class RecommendHeightChangeEvent extends BaseRecommendEvent {
    private static final String EVENT_NAME = "Recommend.onChangeHeight";
    private float height;

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public Object getEventData() {
        HashMap<String, Float> data = new HashMap<>();
        data.put("height", height);
        return data;
    }

    public void setHeight(int heightPix) {
        // Converts pixels using the display density, e.g. 300 px at density 3 becomes 100.
        this.height = PixelUtil.toDIPFromPixel(heightPix);
    }
}
