/*
 * Plain holder of scan settings that EntrancePresenter fills from the launch intent and hands to
 * the capture activity.
 */
package com.meituan.android.scan.constract;

import java.util.ArrayList;

public final class ScanParams {

    public int selectedAr;

    /**
     * 是否支持相册扫码
     */
    public boolean albumScanEnable;

    public ArrayList<String> scanTypes;
    public int needResult;
    public String from;
    public boolean scanTypeEnable;

    public boolean shortcuts;
}
