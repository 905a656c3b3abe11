package com.meituan.msc.lib;

import android.view.View;

public class ResourceIds {
    public static Object loading_message;

    public static Object loading_container_dialog;

    public static View view_shadow;

    public static Object bgImage;

    public static View msc_load_failed_logo;

    public static View msc_root;
}
