package com.meituan.msc.lib;

import android.graphics.drawable.Drawable;

public class MscDrawables {
    public static Drawable icon_loading_frame_0;
}
