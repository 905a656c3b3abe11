/*
 * Base for views reachable by id through LinkManager: subclasses supply the Android view and
 * handle events, and getLayoutOnScreen reports that view's position and size.
 */
package com.sankuai.waimai.irmo.link;

import android.view.View;

import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class LinkView {
    public abstract void dispatchEvent(String str, Map<String, Object> map);

    public abstract View getView();

    public final HashMap<String, Object> getLayoutOnScreen() {
        View view = getView();
        if (view == null) {
            InfLogger.log("IrmoLinkView getLayoutOnScreen failed, view is null!");
            return null;
        } else if (!view.isAttachedToWindow()) {
            InfLogger.log("IrmoLinkView getLayoutOnScreen failed, view is not attached to window!");
            return null;
        } else {
            int[] iArr = new int[2];
            view.getLocationOnScreen(iArr);
            HashMap<String, Object> hashMap = new HashMap<>();
            // All four values go through pxToDp, so callers get density-independent units.
            hashMap.put("x", MPUtils.pxToDp(iArr[0]));
            hashMap.put("y", MPUtils.pxToDp(iArr[1]));
            hashMap.put("width", MPUtils.pxToDp(view.getWidth()));
            hashMap.put("height", MPUtils.pxToDp(view.getHeight()));
            return hashMap;
        }
    }
}
