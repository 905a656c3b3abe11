package com.meituan.android.cashier.widget;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.pay.common.payment.utils.PaymentUtils;
import com.meituan.android.pay.process.PaymentProcess;
import com.meituan.android.pay.process.ntv.around.AroundProcess;
import com.meituan.android.pay.process.ntv.pay.NativePayProcess;
import com.meituan.android.pay.process.ntv.sign.SignProcess;
import com.meituan.android.pay.utils.PayUtils;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.privacy.locate.MtLocationLoaderWrapper;
import com.meituan.android.risk.mapi.monitor.report.RiskReportUtils;
import com.meituan.android.singleton.LocationLoader;
import com.meituan.android.singleton.LocationSingleton;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class CashierUtils {

    public static void saveAttachParams(Activity activity, CashDeskInfoBean cashDeskInfo) {
        String attachParams = cashDeskInfo.getAttachParams();
        if (!TextUtils.isEmpty(attachParams)) {
            PaymentUtils.saveValue(activity, "attach_params", attachParams);
        }
        PaymentUtils.saveOuterParams(activity, cashDeskInfo.getOuterParams());
    }

    // Network type 1 is ConnectivityManager.TYPE_WIFI.
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivity != null) {
                networkInfo = connectivity.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1;
    }

    public static CIPStorageCenter openStorageCenter(Context context, String name) {
        return CIPStorageCenter.instance(context, name);
    }

    public static CIPStorageCenter getStorageCenter(String name) {
        Context context = PayConfig.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("context is null");
        }
        return CIPStorageCenter.instance(context, name);
    }

    public static MtLocationLoaderWrapper createLocationLoader(String bid) {
        return new LocationLoader(bid, LocationSingleton.getInstance());
    }

    public static PaymentProcess createPaymentProcess(FragmentActivity fragmentManager, CashDeskInfoBean cashDeskInfoBean) {
        PaymentProcess paymentProcess;
        if (PayUtils.isNativePay(cashDeskInfoBean)) {
            paymentProcess = new NativePayProcess(fragmentManager);
        } else if (PayUtils.isSignPay(cashDeskInfoBean)) {
            paymentProcess = new SignProcess(fragmentManager);
        } else {
            paymentProcess = new AroundProcess(fragmentManager);
        }
        return paymentProcess;
    }

    public static boolean containsView(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return false;
        }
        if (parent == view) {
            return true;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == view) {
                return true;
            }
            if (child instanceof ViewGroup) {
                ViewGroup childParent = (ViewGroup) child;
                if (containsView(childParent, view)) {
                    return true;
                }
            }
        }
        return false;
    }

    // True with a probability of one in a hundred.
    public static boolean hitOnePercent() {
        return new Random().nextInt(100) + 1 == 100;
    }

    public static void savePayedState(Activity activity, CashDeskInfoBean cashDeskInfoBean) {
        if (cashDeskInfoBean != null && cashDeskInfoBean.isPayed()) {
            PaymentUtils.saveValue(activity, "is_payed", String.valueOf(cashDeskInfoBean.isPayed()));
        } else {
            PaymentUtils.removeValue(activity, "is_payed");
        }
    }

    /** Metrics go to the app's metric log once it is set up. */
    public static boolean isReportEnabled() {
        return BabelLogger.isInitialized();
    }

    /** Logs the metric's value, sampled at sampleRate percent (100 logs every call). */
    public static void logMetric(String key, long value, int sampleRate) {
        if (new Random().nextInt(100) >= sampleRate) {
            return;
        }
        Map<String, Object> option = new HashMap<>();
        option.put("rate", sampleRate);
        BabelLogger.log(key, String.valueOf(value), option);
    }

    public static void reportRisk(String business, long riskType, int errorcode) {
        if (!TextUtils.isEmpty(business)) {
            RiskReportUtils.report(business, 900, (int) riskType, new JsonObject(), errorcode);
        }
    }

    public static void reportRiskWithUrl(String business, int errorCode, String url) {
        if (!TextUtils.isEmpty(business)) {
            JsonObject extraValues = new JsonObject();
            if (!TextUtils.isEmpty(url)) {
                extraValues.addProperty("url", url);
            }
            RiskReportUtils.report(business, errorCode, 0, extraValues, 100);
        }
    }

    // Replaces every third character with '*'; texts shorter than three characters are masked completely.
    public static String maskString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int textLen = text.length();
        int mod = 3;
        if (textLen < 3) {
            int div = textLen / 3;
            if (div <= 1) {
                div = 1;
            }
            mod = div > 3 ? 3 : div;
        }
        for (int i = 0; i < textLen; i++) {
            if ((i + 1) % mod == 0) {
                sb.append("*");
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String joinCollection(Collection list) {
        if (list == null) {
            return null;
        }
        Iterator iterator = list.iterator();
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return first != null ? first.toString() : "";
        }
        StringBuffer buffer = new StringBuffer(256);
        if (first != null) {
            buffer.append(first);
        }
        while (iterator.hasNext()) {
            buffer.append(",");
            Object ele = iterator.next();
            if (ele != null) {
                buffer.append(ele);
            }
        }
        return buffer.toString();
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public static String md5Hex(byte[] data) {
        String result = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(data);
            result = String.format("%1$032X", new BigInteger(1, m.digest()));
        } catch (Exception e) {
        }
        return result.toLowerCase();
    }

    public static byte[] getUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public static String join(Object[] array) {
        int arraySize = array.length;
        int bufSize = arraySize + 0;
        if (bufSize <= 0) {
            return "";
        }
        int i;
        bufSize *= (array[0] == null ? 16 : array[0].toString().length()) + "_".length();
        StringBuffer buf = new StringBuffer(bufSize);
        for (i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append("_");
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    public static boolean isAscii(String string) {
        if (string == null) {
            return true;
        }
        int len = string.length();
        int i = 0;
        while (i < len) {
            char c = string.charAt(i);
            if (c < '\u0000' || c > '\u007f') {
                return false;
            }
            i++;
        }
        return true;
    }

    public static String sha1(String data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest m = MessageDigest.getInstance("SHA1");
            m.update(getUtf8Bytes(data));
            return String.format("%1$040X", new BigInteger(1, m.digest()));
        } catch (NoSuchAlgorithmException e) {
            return data;
        }
    }

    /** A new id for one cashier launch. */
    public static String generateUniqueId() {
        return java.util.UUID.randomUUID().toString();
    }

    public static String randomString(int len) {
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        String ALLCHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < len; i++) {
            sb.append(ALLCHAR.charAt(rand.nextInt(ALLCHAR.length())));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(getUtf8Bytes(text));
            return String.format("%1$032X", new BigInteger(1, m.digest()));
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }
}
