package com.meituan.msc.modules.api.msi;

import android.content.Intent;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.ApiPortal;

/**
 * 运行时的 MSI 接入：持有运行时与它的 ApiPortal
 */
public class MsiApisManager {
    public final MSCEngine engine;
    public volatile ApiPortal apiPortal;

    public MsiApisManager(MSCEngine engine) {
        this.engine = engine;
    }

    /** 日志里展示 Intent 的摘要 */
    public static String wrapIntent(MsiApisManager manager, Intent data) {
        if (data == null) {
            return "null";
        }
        return "Intent{data=" + data.getDataString() + ", extras=" + (data.getExtras() != null ? data.getExtras().keySet() : "[]") + "}";
    }
}
