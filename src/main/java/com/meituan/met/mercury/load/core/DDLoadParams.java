package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import java.util.List;

/**
 * Options of one load: extra key/value parameters sent to the server, and whether the download
 * waits for Wi-Fi.
 */
public class DDLoadParams {

    public final int mode;
    public List<ExtraParamsBean> extraParams;
    public boolean limitWifi;

    public DDLoadParams(int mode) {
        this.mode = mode;
    }
}
