package com.sankuai.waimai.irmo.render.mrn;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The base of the effect views that a page hosts (MRN's, or Mach's when isMach is set): a frame
 * that holds the effect's own views.
 */
public class MrnEffectView extends FrameLayout {

    private final boolean isMach;

    public MrnEffectView(Context context, boolean isMach) {
        super(context);
        this.isMach = isMach;
    }
}
