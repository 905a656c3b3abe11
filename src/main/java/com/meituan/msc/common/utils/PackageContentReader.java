package com.meituan.msc.common.utils;

import android.content.Context;
import com.meituan.msc.lib.interfaces.FileProtocolService;

public class PackageContentReader {
    public static Object loadImage(Context arg0, String arg1, FileProtocolService arg2) {
        return null;
    }
}
