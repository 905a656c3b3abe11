/*
 * Turns a scan screen's launch data into a ScanParams object. handleIntent reads the data URI's
 * query parameters and the intent extras, then lets saved instance state override the AR mode. It
 * reports an AR selection and finally passes the params to the listener.
 */
package com.meituan.android.scan.entrance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.base.push.pushservice.MainThreadMarker;
import com.meituan.android.scan.ArSupportCaptureActivity;
import com.meituan.android.scan.constract.EntranceView;
import com.meituan.android.scan.constract.ScanParams;
import com.meituan.android.scan.constract.ScanRequestListener;
import com.meituan.android.scan.presenter.BasePresenter2;

import java.util.ArrayList;

public final class EntrancePresenter extends BasePresenter2<EntranceView> {
    public void handleIntent(@Nullable Bundle savedInstance,
                             @Nullable Intent intent,
                             @Nullable ScanRequestListener listener) {
        ScanParams scanParams = new ScanParams();

        // Without a data URI every field keeps its Java default: selectedAr 0, albumScanEnable
        // false and scanTypes null.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();

            String openAR = uri.getQueryParameter("openAR");
            boolean needOpenAr = TextUtils.equals(openAR, "1");

            String selectedAr = uri.getQueryParameter("selectedAR");
            scanParams.selectedAr = TextUtils.equals(selectedAr, "1") ? 1 : 0;

            String albumScanEnableParam = uri.getQueryParameter("albumScanEnable");
            // Album scanning is on unless the parameter is exactly "0", so a missing parameter
            // enables it.
            scanParams.albumScanEnable = !TextUtils.equals("0", albumScanEnableParam);

            scanParams.from = uri.getQueryParameter("from");
            scanParams.needResult = com.facebook.newarch.react.uimanager.drawable.d_2.g(uri.getQueryParameter("needResult"),
                    -1);

            scanParams.scanTypeEnable = intent.getBooleanExtra("scanTypeEnable", false);

            scanParams.shortcuts = uri.getBooleanQueryParameter("shortcuts", false);

            // The type filter list exists only when scanTypeEnable is set. A scanType extra
            // replaces the qrCode/barCode default entirely rather than adding to it.
            if (scanParams.scanTypeEnable) {
                scanParams.scanTypes = new ArrayList<>();
                //默认二维码，条形码
                scanParams.scanTypes.add("qrCode");
                scanParams.scanTypes.add("barCode");

                if (intent.hasExtra("scanType")) {
                    scanParams.scanTypes = intent.getStringArrayListExtra("scanType");
                }
            }
        }

        // Restored state overrides the URI value, keeping the mode the user had before the
        // activity was recreated; a missing key gives 0.
        if (savedInstance != null) {
            //Activity被回收时记录当前模式
            scanParams.selectedAr = savedInstance.getInt("cureent_mode", 0);
        }

        if (scanParams.selectedAr == 1) {
            MainThreadMarker.onArSelected(this.getActivity3(), scanParams.from);
        }

        // The listener must be an ArSupportCaptureActivity, because it is cast to one to receive
        // the params.
        if (listener != null) {
            ((ArSupportCaptureActivity) listener).applyScanParams(scanParams);
        }
    }


    public EntrancePresenter(EntranceView view) {
        super(view);
    }
}
