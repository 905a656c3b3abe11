/*
 * Opens the DCEP app for payment from a deep-link URI and reports the outcome both to
 * PaymentChannelManager under "dcep" and as a pay metric. startPayment does the real work. pay,
 * the Payer entry point, launches nothing and just notifies status 1 with no PayResult. Failures
 * notify status 0 with a code: 10005 for an empty URI, 10003 when the install check fails, and
 * 10006 when no activity resolves the intent or starting it throws. Each attempt past the
 * empty-URI check sends one metric, "success" or "fail". fail_type 1 marks a failed install check;
 * 0 marks a failed launch.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.sdk.pike.ErrorMapper;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.paybase.utils.PayBaseStatisticsUtils;
import com.meituan.android.paybase.utils.PayLogger;

public final class DcepPayer implements Payer {

    /**
     * Called only from startPayment's failure paths, always with status 0.
     */
    private void reportResult(Activity activity, String resultCode, String resultMsg) {
        PayResult payResult = new PayResult();
        payResult.setCode(resultCode);
        payResult.setErrorMessage(resultMsg);
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().notifyPayResult(activity, "dcep", 0, payResult);
    }

    public final void startPayment(Activity activity, String apiWay) {
        // An empty apiWay stops before the install check and, unlike the other failures, sends no
        // pay metric.
        if (TextUtils.isEmpty(apiWay)) {
            DialogUtils.showToast(activity, "支付失败，请更换其他支付方式", true);
            reportResult(activity, "10005", "参数异常");
            return;
        }
        if (ErrorMapper.isDcepInstalled(activity)) {
            // If the back-scheme resource is empty, sourceApplication stays an empty string; the
            // problem is logged, but the launch still goes ahead with an empty query value.
            String sourceApplication = "";
            String sourceApplicationStr = activity.getString(com.meituan.android.paymentchannel.PaymentChannelStrings.wallet_outside_back_scheme);
            if (!TextUtils.isEmpty(sourceApplicationStr)) {
                sourceApplication = sourceApplicationStr;
            } else {
                PayLogger.reportError("DCEPPayer_execute", "sourceApplication is empty");
            }
            Uri uri = Uri.parse(apiWay).buildUpon().appendQueryParameter("sourceApplication", sourceApplication).build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The launch is blocked only when a PackageManager exists and resolves no default
            // activity for the intent. A null PackageManager skips this check and falls through to
            // startActivity, whose failures are caught below.
            if (!(activity.getPackageManager() == null || activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)) {
                DialogUtils.showToast(activity, "你尚未安装数字人民币或者数字人民币版本过低，请更换其他支付方式");
                reportResult(activity, "10006", "请求三方SDK异常");
                AnalyseUtils.AnalyseParams analyseParams = new AnalyseUtils.AnalyseParams();
                analyseParams.put("result_type", "fail");
                analyseParams.put("fail_type", 0);
                analyseParams.put("trade_no", AnalyseUtils.getTradeNo());
                PayBaseStatisticsUtils.reportPayMetric("c_PJmoK", "b_pay_xvqrm1ou_mv", "收银台首页-调起数字货币app失败", analyseParams.build());
                return;
            }
            try {
                activity.startActivity(intent);
                AnalyseUtils.AnalyseParams analyseParams = new AnalyseUtils.AnalyseParams();
                analyseParams.put("result_type", "success");
                analyseParams.put("trade_no", AnalyseUtils.getTradeNo());
                PayBaseStatisticsUtils.reportPayMetric("c_PJmoK", "b_pay_xvqrm1ou_mv", "收银台首页-调起数字货币app成功", analyseParams.build());
            } catch (Exception e) {
                DialogUtils.showToast(activity, "你尚未安装数字人民币或者数字人民币版本过低，请更换其他支付方式");
                reportResult(activity, "10006", "请求三方SDK异常");
                AnalyseUtils.AnalyseParams analyseParams = new AnalyseUtils.AnalyseParams();
                analyseParams.put("result_type", "fail");
                analyseParams.put("fail_type", 0);
                analyseParams.put("trade_no", AnalyseUtils.getTradeNo());
                PayBaseStatisticsUtils.reportPayMetric("c_PJmoK", "b_pay_xvqrm1ou_mv", "收银台首页-调起数字货币app失败", analyseParams.build());
            }
        } else {
            DialogUtils.showToast(activity, "你尚未安装数字人民币或者数字人民币版本过低，请更换其他支付方式");
            reportResult(activity, "10003", "APP未安装");
            AnalyseUtils.AnalyseParams analyseParams = new AnalyseUtils.AnalyseParams();
            analyseParams.put("result_type", "fail");
            analyseParams.put("fail_type", 1);
            analyseParams.put("trade_no", AnalyseUtils.getTradeNo());
            PayBaseStatisticsUtils.reportPayMetric("c_PJmoK", "b_pay_xvqrm1ou_mv", "收银台首页-调起数字货币app失败", analyseParams.build());
        }
    }

    @Override
    public final void pay(Activity activity, String scheme, String callBack) {
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().notifyPayResult(activity, "dcep", 1, null);
    }
}
