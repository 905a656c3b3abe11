/*
 * Routes a decoded code. handleScanResult returns the code to the caller as an activity result
 * when its URI scheme is in a fixed list, or for any code when scanType is 1. Other codes that
 * parse as tag-length-value data open a payment web page. Anything else, including empty text,
 * asks the view to rescan.
 */
package com.meituan.android.scan.qrlogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LocateLogger;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.edfu.mbar.util.BarcodeFormatUtil;
import com.meituan.android.edfu.mbar.util.MBarResult;
import com.meituan.android.scan.constract.QrResultView;
import com.meituan.android.scan.presenter.BasePresenter2;
import com.meituan.android.scan.utils.TlvParser;
import com.meituan.android.scan.utils.UriUtils;

import java.util.ArrayList;

/**
 * 扫码结果处理
 */
public final class QrResultPresenter extends BasePresenter2<QrResultView> {
    /**
     * getView returns the proxy, and postToMain delivers the call on the main thread while the
     * view is attached.
     */
    private void notifyRescan() {
        if (this.getView() != null) {
            this.postToMain(new Runnable() {
                public void run() {
                    QrResultPresenter.this.getView().onRescan();
                }
            });
        }

    }

    public final void handleScanResult(final int scanType, final boolean needResult, MBarResult mBarResult) {
        if (mBarResult == null) {
            return;
        }

        // Surrounding whitespace is trimmed before scheme matching and before the text is
        // returned.
        String result = mBarResult.getText().trim();
        ArrayList<String> schemes = new ArrayList();
        schemes.add("http");
        schemes.add("https");
        schemes.add("imeituan");
        schemes.add("meituanpayment");
        schemes.add("mbc-preview");
        if (!TextUtils.isEmpty(result)) {
            Uri uri = Uri.parse(result);
            // Scheme matching ignores case; text with no scheme, such as a plain number, never
            // matches.
            boolean matchSchemes = uri.getScheme() != null && schemes.contains(uri.getScheme().toLowerCase());
            if (!matchSchemes && scanType != 1) {

                // Any non-null map counts as payment data, even a single entry such as "000201". A
                // parse failure falls through to a rescan.
                if (TlvParser.getInstance().parseTlv(result) != null) {
                    if (!TextUtils.isEmpty(result)) {
                        Uri payUri = Uri.parse("https://globalpay.example/pay/pay").buildUpon()
                                .appendQueryParameter("qrcode", result).build();
                        // The whole page URL is encoded here and decoded again inside
                        // UriUtils.openUrl before it is wrapped in the in-app web route. The scan
                        // screen then closes.
                        UriUtils.openUrl(this.getActivity3(), Uri.encode(payUri.toString()));
                        if (this.getActivity3() != null && !this.getActivity3().isFinishing()) {
                            this.getActivity3().finish();
                        }
                    }
                    return;
                }
                this.notifyRescan();
            } else {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result_type", "qr");
                bundle.putString("result_url", result);
                // A format of 0 is written as "NONE" instead of being looked up by name.
                if (mBarResult.getBarcodeFormat() != 0) {
                    bundle.putString("barcode_format",
                            BarcodeFormatUtil.getFormatName(mBarResult.getBarcodeFormat()));
                } else {
                    bundle.putString("barcode_format", "NONE");
                }

                bundle.putString("code_format", String.valueOf(mBarResult.getCodeFormat()));
                data.putExtras(bundle);
                // The result is set and the screen closed only when needResult is false and the
                // activity is still alive; -1 is Activity.RESULT_OK.
                if (!needResult && this.getActivity3() != null && !this.getActivity3().isFinishing()) {
                    this.getActivity3().setResult(-1, data);

                    Statistics.getChannel("group")
                            .writePageDisappear(AppUtil.generatePageInfoKey(this), "c_9y81noj", null);
                    this.getActivity3().finish();

                    LocateLogger.log("ar activity handle result");
                }

            }
        } else {
            this.notifyRescan();
        }
    }

    public QrResultPresenter(QrResultView view) {
        super(view);
    }

}
