package com.meituan.msc.modules.page.view.coverview;

import android.view.View;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.page.view.PageChildView;

public class FixedCoverViewLayout {
    public Object addCoverView(View arg0, JsonObject arg1) {
        return null;
    }

    public void reset() {
    }

    public void updateCoverView(PageChildView arg0, JsonObject arg1) {
    }

    public boolean onSystemDialogClose(String arg0) {
        return false;
    }

    public boolean isPipMode() {
        return false;
    }
}
