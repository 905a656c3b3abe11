/*
 * Starts the host app's own scan-code screen and converts its activity result into a
 * ScanCodeApiResponse. mtScan delegates to scanCode, which builds a view intent limited to this
 * app's package and uses the PackageManager to check that an activity resolves it. mtScanCode then
 * attaches the scan types and launches that activity for a result. onActivityResult maps a
 * cancelled, empty or successful result to an error or a success on the given context. The
 * application context is captured once, at construction.
 */
package com.meituan.msi.api.scancode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IActivityResult;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class IScanCode implements IMsiScanCode, IActivityResult {

    /**
     * Codes reported for a cancelled scan, an empty result, a missing PackageManager and an
     * unresolvable scan screen.
     */
    public static final int ERR_NO_SCAN_CANCEL = 10001;
    public static final int ERR_NO_SCAN_RESULT_NULL = 20003;
    public static final int ERR_NO_PACKAGE_MANAGER_IS_NULL = 20004;
    public static final int ERR_NO_NOT_SCAN_CODE = 20005;

    private static final int ERR_NO_SCAN_FAIL = 20006;

    /**
     * scanCode fills %d with the album flag, and Locale.ENGLISH there keeps the digit in ASCII.
     */
    private static final String MEITUAN_QR_ACTION = "imeituan://www.meituan.com/scanQRCodeForResult?openAR=0&albumScanEnable=%d&needResult=1";

    final private Context context;

    public IScanCode() {
        context = ApiPortalGlobalEnv.getContext();
    }


    /**
     * @param arrayList 扫描类型, 为空时默认 barCode 和 qrCode
     * @param intent    扫码页面的 intent
     */
    private void mtScanCode(final String[] arrayList, final Intent intent, final MsiContext msiContext) {
        // Copies the requested types; a null or empty array falls back to both barCode and qrCode,
        // while ["qrCode"] stays as it is.
        final ArrayList<String> scanTypes = new ArrayList<>();
        if (arrayList != null) {
            Collections.addAll(scanTypes, arrayList);
        }

        if (scanTypes.isEmpty()) {
            scanTypes.add("barCode");
            scanTypes.add("qrCode");
        }

        intent.putExtra("scanTypeEnable", true);
        intent.putExtra("scanType", scanTypes);

        intent.setPackage(context.getPackageName());
        // Request code 109 tags this launch.
        msiContext.startActivityForResult(intent,109);
    }

    @Override
    public void onActivityResult(final int resultCode, final Intent data, final MsiContext msiContext) {
        // Any result code other than RESULT_OK, including a cancelled scan, is reported as a
        // cancel with status 101.
        if (resultCode != Activity.RESULT_OK) {
            msiContext.onError(101, "scan code is cancel", MSIError.getGeneralError(IScanCode.ERR_NO_SCAN_CANCEL));
        } else {
            if (data == null) {
                msiContext.onError("scan code fail", MSIError.getGeneralError(IScanCode.ERR_NO_SCAN_RESULT_NULL));
            } else {
                final ScanCodeApiResponse scanCodeApiResponse = new ScanCodeApiResponse();
                scanCodeApiResponse.result = data.getStringExtra("result_url");
                scanCodeApiResponse.scanType = data.getStringExtra("barcode_format");
                // The charset is always "unicode"; result and scanType come straight from the
                // extras and are null when absent.
                scanCodeApiResponse.charSet = "unicode";
                msiContext.onSuccess(scanCodeApiResponse);
            }
        }
    }

    public void scanCode(MsiContext msiContext, ScanCodeApiParam scanCodeApiParam, ICustomCallback<ScanCodeApiResponse> customCallback) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());
        // albumScanEnable is 0 when onlyFromCamera is true and 1 otherwise, so
        // onlyFromCamera=false yields albumScanEnable=1.
        intent.setData(Uri.parse(String.format(Locale.ENGLISH, MEITUAN_QR_ACTION, (scanCodeApiParam.onlyFromCamera ? 0:1))));
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            msiContext.onError(500, "packageManager is null", MSIError.getGeneralError(ERR_NO_PACKAGE_MANAGER_IS_NULL));
            return;
        }
        // Resolving first means a host without the scan activity gets the "no mtScanCode" error
        // instead of a failed launch.
        final ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            msiContext.onError(500, "no mtScanCode", MSIError.getGeneralError(ERR_NO_NOT_SCAN_CODE));
        } else {
            mtScanCode(scanCodeApiParam.scanType, intent, msiContext);
        }
    }

    @Override
    @MsiApiDefaultImpl
    public void mtScan(final ScanCodeApiParam params, final IMsiContext msiContext) {
        // The IMsiContext is cast to MsiContext, so any other implementation fails here with a
        // ClassCastException.
        scanCode((MsiContext) msiContext, params, new DefaultCustomCallback<ScanCodeApiResponse>(msiContext));
    }
}
