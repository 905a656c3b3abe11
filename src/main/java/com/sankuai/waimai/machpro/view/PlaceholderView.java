package com.sankuai.waimai.machpro.view;

import android.content.Context;
import android.view.View;

/**
 * Holds a place in the layout before its real view exists; measured as 0x0.
 */
public class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
